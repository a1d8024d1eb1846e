/*
 * Editable WSDL service whose service type is set by expanded name and whose ports can be added or
 * removed.
 */
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;

/**
 * A WSDL service component.
 */
public interface WsMutableService extends WsMutableExtensionPoint, WsService 
{		
    public void setServiceType(ExpandedName name);
    public void addPort(WsPort port);	
    public void removePort(WsPort port);    
}
