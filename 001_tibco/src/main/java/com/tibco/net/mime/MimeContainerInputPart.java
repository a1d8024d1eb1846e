package com.tibco.net.mime;

import java.io.IOException;

/**
 * A multipart MIME part, whose child parts are read one after the other.
 */
public interface MimeContainerInputPart extends MimeInputPart {
    /**
     * The bytes before the first boundary.
     */
    byte[] getPreamble();

    /**
     * The next child part, or null after the last one.
     */
    MimeInputPart nextPart() throws IOException;
}
