/*
 * Extension element class for soap:headerfault, bound by register to headerfault in the
 * WsVersions.SOAP_URI_11 namespace.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:headerfault message="qname" part="nmtoken" use="literal|encoded"/&gt; inside a soap:header.
 */
public class WsSoapHeaderFault extends DefaultExtensionElement {

    public WsSoapHeaderFault(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // Only registration is defined here; reading its attributes is left to the methods the
        // base class provides.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("headerfault"),
                new WsSoapHeaderFault(null).getClass());
    }
}
