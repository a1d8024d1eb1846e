/*
 * Maps an address extension element, found on a WSDL port, to a typed wrapper whose only data is
 * its location attribute. register binds the element's qualified name to this class in a
 * WsExtensionsRegistry. getFrom fetches the port's element under that same name and casts it.
 * getLocation and setLocation read and write the attribute directly.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 *  <address location="http://example.com/servicename" xmlns="http://schemas.xmlsoap.org/wsdl/http/" />
 */
public class WsHttpAddress extends DefaultExtensionElement {

    public WsHttpAddress(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsHttpAddress(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("address"), clazz);
    }

    public static WsHttpAddress getFrom(WsPort port) {
        return (WsHttpAddress)port.getExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("address"));
    }


    public String getLocation() {
        return getAttributeValue("location");
    }

    public void setLocation(String location) {
        setAttributeValue("location", location);
    }
}
