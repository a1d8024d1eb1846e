package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPortTypeReference;

/**
 * This is a reference to a Port Type, referenced from a service type.
 */
public interface WsMutablePortTypeReference extends WsMutableExtensionPoint, WsPortTypeReference 
{     
	/**
	 * Points at the port type by expanded name only, not by component.
	 */
	public void setPortType(ExpandedName name);      
}
