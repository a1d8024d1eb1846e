/*
 * Represents http:address on a WSDL port, exposing its location attribute (the endpoint URL) as a
 * string. The register method binds the qualified name in the WSDL HTTP namespace to this class.
 * The getFrom method looks up and casts the port child stored under that same name.
 */
package com.tibco.xml.ws.wsdl.ext.http;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This represents the HTTP endpoint extensions.
 * <pre>
 *     &lt;http:address location="URL" />
 * </pre>
 *
 */
public class WsHttpAddress  extends DefaultExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		// The instance is built with a null parent only to obtain its runtime class.
		Class cls = new WsHttpAddress(null).getClass();
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName(
						"address"),
				cls);
	}

    public static WsHttpAddress getFrom(WsPort component) {
        return (WsHttpAddress)component.getExtensionElement(
                WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/http/").getName("address"));
    }
    
	public String getLocation()          { return getAttributeValue("location"); }
	/**
	 * The value is passed through as given, including null.
	 */
	public void setLocation(String loc)  { setAttributeValue("location", loc); }

	public WsHttpAddress(WsComponent parent) { super(parent); }
}
