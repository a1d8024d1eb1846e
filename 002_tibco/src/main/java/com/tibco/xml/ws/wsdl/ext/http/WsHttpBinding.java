/*
 * Wraps the binding extension element attached to a WsBinding and exposes its verb attribute as a
 * WsHttpVerb. register and getFrom build the same namespace and local name, so the cast in getFrom
 * relies on the registry holding this class for that name.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <binding verb="POST" xmlns="http://schemas.xmlsoap.org/wsdl/http/" />
 */
public class WsHttpBinding extends DefaultExtensionElement {

    public WsHttpBinding(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsHttpBinding(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("binding"), clazz);
    }

    public static WsHttpBinding getFrom(WsBinding binding) {
        return (WsHttpBinding)binding.getExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("binding"));
    }

    public WsHttpVerb getVerb() {
        return WsHttpVerb.getVerb(getAttributeValue("verb"));
    }

    public void setVerb(WsHttpVerb verb) {
        // A null verb is passed on as a null attribute value instead of calling toString on it.
        setAttributeValue("verb", verb == null ? null : verb.toString());
    }
}
