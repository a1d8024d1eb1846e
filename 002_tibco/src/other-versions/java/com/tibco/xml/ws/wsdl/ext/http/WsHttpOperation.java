/*
 * Wraps the operation extension element of a WSDL operation reference and exposes its location
 * attribute. register binds the element name to this class in the registry. getFrom looks the
 * element up on a WsOperationReference under the same name and casts it, so both must keep
 * identical names.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <operation location="LastPageInfo" xmlns="http://schemas.xmlsoap.org/wsdl/http/" />
 */
public class WsHttpOperation extends DefaultExtensionElement {

    public WsHttpOperation(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsHttpOperation(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("operation"), clazz);
    }

    public static WsHttpOperation getFrom(WsOperationReference opRef) {
        return (WsHttpOperation)opRef.getExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("operation"));
    }

    public String getLocation() {
        return getAttributeValue("location");
    }

    /**
     * Unlike WsJndiProperty.setPropertyName, this passes a null location through to
     * setAttributeValue.
     */
    public void setLocation(String location) {
        setAttributeValue("location", location);
    }
}
