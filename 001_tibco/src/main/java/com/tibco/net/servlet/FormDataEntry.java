/*
 * Holds one form part's bytes, content type and charset; the charset comes from the part's header
 * parameters only for text/ types, otherwise UTF-8.
 */
package com.tibco.net.servlet;

import java.util.Map;

class FormDataEntry
{
    byte[] data;
    String contentType;
    String encoding;
    
    public FormDataEntry( String contentType, byte[] data, Map structuredHeader)
    {
        this.data = data;
        this.contentType = contentType;
        
        if (this.contentType != null)
        {
            if (this.contentType.startsWith("text/"))
            {
                // For a text/ type the header map must not be null; a missing charset parameter
                // leaves encoding null, so the UTF-8 default below applies.
                encoding = (String)structuredHeader.get("charset");
            }
        }
        if (encoding == null)
        {
            encoding = "UTF-8";
        }
    }
}
