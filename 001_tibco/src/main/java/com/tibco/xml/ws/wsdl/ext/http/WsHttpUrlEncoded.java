/*
 * Marks a WSDL operation message reference as using the http:urlEncoded extension. The element
 * carries no attributes or content of its own; its presence is the information. The register
 * method maps the qualified name to this class, and getFrom casts the child found under that same
 * name.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This represents the HTTP &lt;http:urlEncoded/&gt; extension.
 * <pre>
 *  &lt;http:urlEncoded/&gt;
 * </pre>
 *
 */
public class WsHttpUrlEncoded extends DefaultExtensionElement {

	public static void register(WsExtensionsRegistry registry) {
		// The instance is built with a null parent only to obtain its runtime class.
		Class cls = new WsHttpUrlEncoded(null).getClass();
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName(
						"urlEncoded"),
				cls);
	}

    /**
     * Get the &lt;urlEncoded&gt; type.
     */
    public static WsHttpUrlEncoded getFrom(WsOperationMessageReference component) {
        return (WsHttpUrlEncoded)component.getExtensionElement(
                WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlEncoded"));
    }

	public WsHttpUrlEncoded(WsComponent parent)  { super(parent); }
}
