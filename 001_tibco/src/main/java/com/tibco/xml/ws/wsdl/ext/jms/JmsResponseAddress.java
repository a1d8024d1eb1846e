/*
 * Represents jms:responseAddress on a WSDL port. It inherits destination, selector and text
 * handling from JmsDestinationAddress, where setDestination rejects values other than "queue" and
 * "topic", and setSelector ignores null. The register method and getFrom share one qualified name
 * in the JMS namespace.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * JMS WSDL Extension.  Indicates the response address for a SOAP/JMS request.
 * Format like this:
 *     &lt;jms:responseAddress destination="{queue|topic}" >jndiName&lt;/jms:responseAddress&gt;
 */
public class JmsResponseAddress extends JmsDestinationAddress {
	
	public static void register(WsExtensionsRegistry registry) {
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jms").getName("responseAddress"),
				new JmsResponseAddress(null).getClass());
	}

	/**
	 * The cast relies on register having mapped this name to this class.
	 */
	public static JmsResponseAddress getFrom(WsPort port) {
		return (JmsResponseAddress)port.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName(
						"responseAddress"));
	}

	public JmsResponseAddress(WsComponent parent) { super(parent); }
}
