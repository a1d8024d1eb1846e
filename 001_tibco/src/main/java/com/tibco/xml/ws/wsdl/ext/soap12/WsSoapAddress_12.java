/*
 * Models the soap12:address extension element of a WSDL port, reusing the SOAP 1.1 address
 * attributes under the SOAP 1.2 namespace. register maps the element name to this class, and
 * getFrom reads that element back from a port.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapAddress}: &lt;soap12:address&gt;, same attributes.
 */
public class WsSoapAddress_12 extends WsSoapAddress {

    public WsSoapAddress_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("address"),
                new WsSoapAddress_12(null).getClass());
    }

    public static WsSoapAddress_12 getFrom(WsPort component) {
        // Gives null when the port has no soap12:address. The cast relies on this class being the
        // one registered for that name.
        return (WsSoapAddress_12)component.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("address"));
    }
}
