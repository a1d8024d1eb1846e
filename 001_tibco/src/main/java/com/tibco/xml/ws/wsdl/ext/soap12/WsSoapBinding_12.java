/*
 * Models the soap12:binding extension element of a WSDL binding, keeping the SOAP 1.1 binding's
 * attributes, such as transport, under the SOAP 1.2 namespace. register maps the element name to
 * this class, and getFrom reads it back from a binding.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapBinding}: &lt;soap12:binding&gt;, same attributes.
 */
public class WsSoapBinding_12 extends WsSoapBinding {

    public WsSoapBinding_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component exists only to supply the class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("binding"),
                new WsSoapBinding_12(null).getClass());
    }

    public static WsSoapBinding_12 getFrom(WsBinding component) {
        // Gives null for a binding with no soap12:binding; the finders in SoapOperationBundle_12
        // use that null to skip non-SOAP 1.2 bindings.
        return (WsSoapBinding_12)component.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("binding"));
    }
}
