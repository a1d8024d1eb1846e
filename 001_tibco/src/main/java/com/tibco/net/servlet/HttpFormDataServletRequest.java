/*
 * Adds raw access to form fields on top of the servlet request. A value is addressed by field name
 * and by an index below getRawParameterValueCount, and each value has its own bytes, content type
 * and encoding.
 */
package com.tibco.net.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * A request whose multipart/form-data body has been read into fields; each field may hold several
 * values, kept as raw bytes with their content type and encoding.
 */
public interface HttpFormDataServletRequest extends HttpServletRequest {
    int getTotalSizeOfRawParameters();

    byte[] getRawParameterValue(String key, int index);

    int getRawParameterValueCount(String key);

    String getRawParameterContentType(String key, int index);

    String getRawParameterEncoding(String key, int index);
}
