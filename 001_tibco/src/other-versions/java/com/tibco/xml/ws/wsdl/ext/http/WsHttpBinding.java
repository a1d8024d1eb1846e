/*
 * Represents http:binding on a WSDL binding, translating its verb attribute to and from WsHttpVerb
 * constants. The register method binds the qualified name in the WSDL HTTP namespace to this
 * class, and getFrom casts the binding child found under it. Reading goes through
 * WsHttpVerb.getVerb; writing stores the verb's name.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This represents the HTTP Binding extension.
 * <pre>
 *    &lt;http:binding verb='GET|POST|PUT|HEAD'/&gt;
 * </pre>
 *
 */
public class WsHttpBinding extends DefaultExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		Class cls = new WsHttpBinding(null).getClass();
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName(
						"binding"),
				cls);
	}
	
    public static WsHttpBinding getFrom(WsBinding component) {
        return (WsHttpBinding)component.getExtensionElement(
                WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("binding"));
    }
    
	public WsHttpVerb getVerb() {
		// The match is exact and case-sensitive: "POST" yields POST, but "post", an empty string
		// or a missing attribute yields null.
		return WsHttpVerb.getVerb(getAttributeValue("verb"));
	}
	public void setVerb(WsHttpVerb max) {
		// For example, PUT is written as "PUT", while a null verb passes null to
		// setAttributeValue.
		setAttributeValue("verb", max == null ? null : max.toString());
	}

	public WsHttpBinding(WsComponent parent)  { super(parent); }
}
