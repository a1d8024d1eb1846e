/*
 * Wraps an urlEncoded element on an operation message reference and adds no accessors, so callers
 * get nothing beyond its inherited members. register binds the element name to this class, and
 * getFrom reaches it on a WsOperationMessageReference. The cast there depends on that registration
 * using the same qualified name.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <urlEncoded xmlns="http://schemas.xmlsoap.org/wsdl/http/" />
 */
public class WsHttpUrlEncoded extends DefaultExtensionElement {

    public WsHttpUrlEncoded(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsHttpUrlEncoded(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlEncoded"), clazz);
    }

      public static WsHttpUrlEncoded getFrom(WsOperationMessageReference opMessageRef) {
        return (WsHttpUrlEncoded)opMessageRef.getExtensionElement(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlEncoded"));
    }
}
