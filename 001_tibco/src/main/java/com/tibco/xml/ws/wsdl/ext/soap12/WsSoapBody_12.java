/*
 * Models the soap12:body extension element, keeping the SOAP 1.1 body attributes under the SOAP
 * 1.2 namespace. register maps the element name to this class, so the parser builds this type for
 * soap12:body.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapBody}: &lt;soap12:body&gt;, same attributes.
 */
public class WsSoapBody_12 extends WsSoapBody {

    public WsSoapBody_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("body"),
                new WsSoapBody_12(null).getClass());
    }
}
