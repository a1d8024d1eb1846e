/*
 * Models the soap12:fault extension element, keeping the SOAP 1.1 fault attributes under the SOAP
 * 1.2 namespace. register maps the element name to this class, so soap12:fault is built as this
 * type.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapFault}: &lt;soap12:fault&gt;, same attributes.
 */
public class WsSoapFault_12 extends WsSoapFault {

    public WsSoapFault_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("fault"),
                new WsSoapFault_12(null).getClass());
    }
}
