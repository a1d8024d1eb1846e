/*
 * Editable extension point that lets a builder attach or detach extension elements and extension
 * attributes, on top of the read-only extension point and the mutable component contracts.
 */
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsExtensionAttribute;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.WsExtensionPoint;

/**
 * A WSDL extension point component.
 */
public interface WsMutableExtensionPoint extends WsMutableComponent, WsExtensionPoint {

    public void addExtensionElement(WsExtensionElement element);
    public void removeExtensionElement(WsExtensionElement element);
	
    public void addExtensionAttribute(WsExtensionAttribute attr);
    public void removeExtensionAttribute(WsExtensionAttribute attr);
}
