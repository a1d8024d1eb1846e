/*
 * Models the SOAP 1.1 address element: register binds the class to address in the
 * WsVersions.SOAP_URI_11 namespace, getFrom fetches that element from a port, and getLocation
 * reads its location attribute.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:address location="http://example.com/servicename"/&gt; on a port.
 */
public class WsSoapAddress extends DefaultExtensionElement {

    public WsSoapAddress(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("address"),
                new WsSoapAddress(null).getClass());
    }

    public static WsSoapAddress getFrom(WsPort port) {
        // The cast expects the registry to have built a WsSoapAddress for this name, so getFrom
        // must use the same qualified name that register uses.
        return (WsSoapAddress)port.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("address"));
    }

    public String getLocation() {
        return getAttributeValue("location");
    }
}
