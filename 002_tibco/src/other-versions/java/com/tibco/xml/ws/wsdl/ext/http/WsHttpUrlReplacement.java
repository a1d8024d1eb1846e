/*
 * Wraps the urlReplacement element, which, like urlEncoded, sits on an operation message reference
 * and adds no accessors. register and getFrom build the same qualified name from one namespace and
 * the local name urlReplacement. Changing one of them without the other breaks the pairing between
 * the registered class and the lookup.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <urlReplacement xmlns="http://schemas.xmlsoap.org/wsdl/http/"/>
 */
public class WsHttpUrlReplacement extends DefaultExtensionElement {

    public WsHttpUrlReplacement(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsHttpUrlReplacement(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlReplacement"), clazz);
    }

        public static WsHttpUrlReplacement getFrom(WsOperationMessageReference opMessageRef) {
        return (WsHttpUrlReplacement)opMessageRef.getExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlReplacement"));
    }
}
