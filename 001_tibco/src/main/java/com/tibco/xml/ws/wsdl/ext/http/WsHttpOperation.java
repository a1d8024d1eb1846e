/*
 * Wraps the http:operation element found on a WSDL operation reference and exposes its location
 * attribute as a plain string. The register method maps the element's qualified name in the WSDL
 * HTTP namespace to this class in the extensions registry. The getFrom method then looks up that
 * same qualified name on an operation reference and casts the result, so the two must keep
 * identical namespace and local-name strings.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This represents the HTTP &lt;http:operation&gt; extension.
 * <pre>
 *      &lt;http:operation location="operation path" /&gt;
 * </pre>
 */
public class WsHttpOperation extends DefaultExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		// The instance is built with a null parent only to obtain this class's runtime class for
		// the registry.
		Class cls = new WsHttpOperation(null).getClass();
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName(
						"operation"),
				cls);
	}

    /**
     * Get the HttpOperation child.
     */
    public static WsHttpOperation getFrom(WsOperationReference component) {
        // If a different class were registered under this name, the cast would throw
        // ClassCastException.
        return (WsHttpOperation)component.getExtensionElement(
                WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("operation"));
    }

    /**
     * Get the location.
     */
	public String getLocation()          { return getAttributeValue("location"); }
	
    /**
     * Set the location.
     */
	public void setLocation(String loc)  { setAttributeValue("location", loc); }

	public WsHttpOperation(WsComponent parent)  { super(parent); }
}
