package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsPortTypeReference;
import com.tibco.xml.ws.wsdl.WsServiceType;

/**
 * A WSDL service type component.
 */
public interface WsMutableServiceType extends WsMutableExtensionPoint, WsServiceType 
{		
    /**
     * Holds references to port types, not the port type components that the WSDL itself adds
     * through addPortType.
     */
    public void addPortType(WsPortTypeReference portType);
    public void removePortType(WsPortTypeReference portType);
    
    // TODO: consider provide a (higher level) port type container interface
}
