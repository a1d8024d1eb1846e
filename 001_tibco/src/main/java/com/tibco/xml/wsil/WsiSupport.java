/*
 * Holds the namespace URIs for WS-Inspection documents, for their WSDL and UDDI bindings, and for
 * WSDL itself.
 */
package com.tibco.xml.wsil;

/**
 * WS-Inspection Language support namespace constants
 */
public class WsiSupport {
    
    /**
     * The binding namespaces below are this URI with a path segment added.
     */
    public static String NS_WSIL=
        "http://schemas.xmlsoap.org/ws/2001/10/inspection/";
    
    public static String NS_WSIL_WSDL=
        "http://schemas.xmlsoap.org/ws/2001/10/inspection/wsdl/";
    
    public static String NS_WSIL_UDDI=
        "http://schemas.xmlsoap.org/ws/2001/10/inspection/uddi/";
    
    public static String NS_WSDL=
        "http://schemas.xmlsoap.org/wsdl/";
    
}
