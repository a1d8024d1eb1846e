/*
 * Constants shared by SOAP-over-HTTP helpers: protocol version strings, header field names,
 * request methods, an action parameter name and a multipart encoding switch.
 */
package com.tibco.xml.soap.helpers;

public interface HttpConstants {
    
	public static final String HTTP_VERSION_1_0 = "HTTP/1.0";
    public static final String HTTP_VERSION_1_1 = "HTTP/1.1";
    /**
     * Header field names are lower case, while the method names below are upper case.
     */
    public static final String HTTP_HEADER_FIELD_DATE = "date";
    public static final String HTTP_HEADER_FIELD_SERVER = "server";
    public static final String HTTP_HEADER_FIELD_SOAPACTION = "soapaction";
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_HEAD = "HEAD";
    public static final String ACTION_PARAMTER = "action";
    /**
     * Compile-time constant, so Java inlines it into the classes that read it, and changing it
     * means recompiling them.
     */
    public static final boolean USE_CHUNKED_ENCODING_FOR_MULTIPARTS = true;

}
