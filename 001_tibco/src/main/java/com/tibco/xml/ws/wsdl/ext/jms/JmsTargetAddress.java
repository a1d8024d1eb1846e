/*
 * Represents jms:targetAddress on a WSDL port. All destination, selector and text accessors come
 * from JmsDestinationAddress, where setDestination throws a RuntimeException on values other than
 * "queue" or "topic". The register method binds the JMS-namespace name to this class, and getFrom
 * retrieves and casts the port child stored under it.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * JMS WSDL Extension.  Indicates the target address for an inbound SOAP/JMS endpoint.
 * Format: 
 *    &lt;jms:targetAddress destination="{queue|topic}" >jndiName&lt;/jms:targetAddress&gt;
 * 
 */
public class JmsTargetAddress extends JmsDestinationAddress {
	
	public static void register(WsExtensionsRegistry registry) {
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jms").getName("targetAddress"),
				new JmsTargetAddress(null).getClass());
	}

	/**
	 * The cast relies on register having mapped this name to this class.
	 */
	public static JmsTargetAddress getFrom(WsPort port) {
		return (JmsTargetAddress)port.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName(
						"targetAddress"));
	}
	
	public JmsTargetAddress(WsComponent parent) { super(parent); }
}
