package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsExtensionAttribute;

/**
 * A mutable version of the WSDL extension attribute.
 * 
 *
 */
public interface WsMutableExtensionAttribute extends WsMutableComponent, WsExtensionAttribute {
    
    /**
     * Set the value of this extension attribute to the specified value.
     * 
     * @param attributeValue the attribute value
     */
    public void setValue(String attributeValue);

    /**
     * Set the parent of this extension attribute.
     * 
     * @param parentExtensionPoint the parent point for this attribute
     */
    public void setParent(WsComponent parentExtensionPoint);
}
