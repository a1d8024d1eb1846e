/*
 * Gives read access to a part's headers in three shapes: the whole map, single or repeated values
 * by name, and a structured value whose parameters are split into a map the caller supplies.
 * getParent links a part to its multipart, and close ends reading of it, which isClosed then
 * reports.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.util.Map;

/**
 * A MIME part read from an input stream: its headers, and its place in the enclosing multipart.
 */
public interface MimeInputPart {
    Map getAllHeaders();

    /**
     * The value of the header, or null when it is absent.
     */
    String getHeaderString(String name);

    String[] getHeaderValues(String name);

    /**
     * The main value of a structured header such as Content-Type; its parameters are put in the
     * map.
     */
    String getStructuredHeader(String name, Map parameters);

    /**
     * The multipart that holds this part, or null at the top level.
     */
    MimeContainerInputPart getParent();

    boolean isClosed();

    void close() throws IOException;
}
