/*
 * Marks a WSDL operation message reference as using the http:urlReplacement extension, an element
 * with no attributes or content. The register method binds its qualified name in the WSDL HTTP
 * namespace to this class. The getFrom method retrieves the child stored under that identical
 * name, so both strings must stay in step.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This represents the HTTP &lt;http:urlReplacement/&gt; extension.
 * <pre>
 *  &lt;http:urlReplacement/&gt;
 * </pre>
 *
 */
public class WsHttpUrlReplacement extends DefaultExtensionElement {

	public static void register(WsExtensionsRegistry registry) {
		// The instance is built with a null parent only to obtain its runtime class.
		Class cls = new WsHttpUrlReplacement(null).getClass();
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName(
						"urlReplacement"),
				cls);
	}

    /**
     * Get the &lt;urlReplacement&gt; type.
     */
    public static WsHttpUrlReplacement getFrom(WsOperationMessageReference component) {
        return (WsHttpUrlReplacement)component.getExtensionElement(
                WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("urlReplacement"));
    }

	public WsHttpUrlReplacement(WsComponent parent)  { super(parent); }
}
