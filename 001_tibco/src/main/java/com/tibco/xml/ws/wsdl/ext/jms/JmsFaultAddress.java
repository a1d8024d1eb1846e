/*
 * Represents jms:faultAddress on a WSDL port. The destination, selector and text-value accessors
 * are inherited from JmsDestinationAddress, whose setDestination throws a RuntimeException for
 * anything other than "queue" or "topic". The register method binds the qualified name to this
 * class, and getFrom casts the port child found under that name.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * JMS WSDL Extension.  Indicates the fault address for a SOAP/JMS request.
 * Format like this:
 *    &lt;jms:faultAddress destination="{queue|topic}" >jndiName&lt;/jms:faultAddress&gt;
 */
public class JmsFaultAddress extends JmsDestinationAddress {
	
	public static void register(WsExtensionsRegistry registry) {
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jms").getName("faultAddress"),
				new JmsFaultAddress(null).getClass());
	}

	/**
	 * The cast relies on register having mapped this name to this class.
	 */
	public static JmsFaultAddress getFrom(WsPort port) {
		return (JmsFaultAddress)port.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName(
						"faultAddress"));
	}

	public JmsFaultAddress(WsComponent parent) { super(parent); }
}
