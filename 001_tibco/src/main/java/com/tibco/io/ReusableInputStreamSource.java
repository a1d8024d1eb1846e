/*
 * Describes an input that can be read more than once: getStream gives the stream opened last,
 * while restartStream opens a fresh one at the start.
 */
package com.tibco.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named source of input that can be read again from its start.
 */
public interface ReusableInputStreamSource {
    /**
     * The stream last opened.
     */
    InputStream getStream();

    /**
     * Opens a new stream at the start of the input.
     */
    InputStream restartStream() throws IOException;

    String getName();
}
