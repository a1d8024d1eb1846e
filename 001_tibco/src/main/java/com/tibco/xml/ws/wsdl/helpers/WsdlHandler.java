package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * Registers WsWsdl objects.
 */
public interface WsdlHandler {
    /**
     * Registers a wsdl for the location.
     * 
     * @param  location  Location that specifies the resolved location.
     * @param  wsdl      The parsed WSDL object.
     */
    public void putWsdl (String location, WsWsdl wsdl);
    
    /**
     * Removes a wsdl from the WsdlHandler using the specified location.
     * 
     * @param  location  Location that specifies the resolved location.
     */
    public void removeWsdl (String location);
}
