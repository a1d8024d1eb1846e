/*
 * The two callbacks work as a pair: getMaxSizeForIncomingFile returns a field's limit from its
 * name, its declared length and the client's own data, and a field that went past that limit is
 * reported by name through partTooBig.
 */
package com.tibco.net.servlet;

/**
 * The application side of a multipart/form-data request: sets the size allowed for each uploaded
 * field and hears of a field that exceeds it.
 */
public interface HttpFormDataClient {
    /**
     * The largest number of bytes accepted for the field.
     *
     * @param contentLength the length the part declares, or -1
     * @param clientData the object given with the client
     */
    int getMaxSizeForIncomingFile(HttpFormDataServletRequest request, String fieldName, int contentLength,
            Object clientData);

    void partTooBig(String fieldName);
}
