package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:binding style="document|rpc" transport="uri"/&gt; on a binding.
 */
public class WsSoapBinding extends DefaultExtensionElement {

    public WsSoapBinding(WsComponent component) {
        super(component);
    }

    /**
     * Must run on a registry before WSDL is read, or getFrom's cast will not find objects of this
     * class.
     */
    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("binding"),
                new WsSoapBinding(null).getClass());
    }

    /**
     * Looks up by the same SOAP 1.1 name as register and casts the result to this class.
     */
    public static WsSoapBinding getFrom(WsBinding binding) {
        return (WsSoapBinding)binding.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("binding"));
    }

    /**
     * NONE when the attribute is absent.
     */
    public WsSoapStyle getStyle() {
        // An unrecognised value such as "RPC" yields null rather than NONE, because
        // WsSoapStyle.getStyle compares names exactly and is case-sensitive.
        return WsSoapStyle.getStyle(getAttributeValue("style"));
    }

    public String getTransport() {
        return getAttributeValue("transport");
    }
}
