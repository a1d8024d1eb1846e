package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * Returns WsWsdl objects.
 */
public interface WsdlProvider {
    /**
     * Returns the imported WSDL for the location.
     * 
     * @param  location  Location that specifies the resolved location.
     * @return The parsed WSDL object for the given location or null if not found.
     */
    public WsWsdl getWsdl (String location);
}
