/*
 * Models the soap12:headerfault extension element, keeping the SOAP 1.1 header fault attributes
 * under the SOAP 1.2 namespace. register maps that element name to this class, so
 * soap12:headerfault is built as this type.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeaderFault;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapHeaderFault}: &lt;soap12:headerfault&gt;, same attributes.
 */
public class WsSoapHeaderFault_12 extends WsSoapHeaderFault {

    public WsSoapHeaderFault_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("headerfault"),
                new WsSoapHeaderFault_12(null).getClass());
    }
}
