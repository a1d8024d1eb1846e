/*
 * Represents the jms:connectionFactory element, whose text content names a JMS connection factory.
 * The register method binds the qualified name in the JMS namespace to this class. The getFrom
 * overloads look up that same name on either a port or a service, so callers can check the port
 * first and then the service. The getValue and setValue methods read and write the element's text.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * JMS WSDL Extension.  JNDI name of a JMS connection factory.
 * Format like this:
 * <pre>
 *     &lt;jms:connectionFactory&gt;connection_factory_name&lt;/jms:connectionFactory&gt;
 * </pre>
 */
public class JmsConnectionFactory extends DefaultExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory"),
				new JmsConnectionFactory(null).getClass());
	}

	public static JmsConnectionFactory getFrom(WsPort port) {
		return (JmsConnectionFactory)port.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName(
						"connectionFactory"));
	}
	
	/**
	 * Same lookup as the port overload, applied at service level; both cast whatever is stored
	 * under this name.
	 */
	public static JmsConnectionFactory getFrom(WsService service) {
		return (JmsConnectionFactory)service.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName(
						"connectionFactory"));
	}


	/**
	 * Get the value of this extension element.
	 */
	public String getValue() {
		// Reads through getContent but writes through getNode (in setValue below); both accessors
		// come from the base class.
		return getContent().getStringValue();
	}

	/**
	 * Set the value of this element.
	 */
	public void setValue(String path) {
		getNode().setStringValue(path);
	}

	public JmsConnectionFactory(WsComponent parent) { super(parent); }
}
