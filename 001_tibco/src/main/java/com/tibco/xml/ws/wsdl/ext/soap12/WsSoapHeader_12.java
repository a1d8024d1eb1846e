/*
 * Models the soap12:header extension element, keeping the SOAP 1.1 header attributes under the
 * SOAP 1.2 namespace. register maps the element name to this class, so soap12:header is built as
 * this type.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapHeader}: &lt;soap12:header&gt;, same attributes.
 */
public class WsSoapHeader_12 extends WsSoapHeader {

    public WsSoapHeader_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("header"),
                new WsSoapHeader_12(null).getClass());
    }
}
