/*
 * Represents a jndi:context element whose child extension elements hold JNDI properties. The
 * register method binds the qualified name in the JNDI namespace to this class. The getFrom
 * overloads fetch it from a port or a service. The getProperties method flattens the children into
 * a name-to-value map, so JndiProperty must also be registered for its children to appear there.
 */
package com.tibco.xml.ws.wsdl.ext.jndi;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.ExtensibleExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is the WS Extensions for JMS style context - a list of JNDI properties
 * Format like this:
 * <pre>
 *     &lt;jndi:context&gt;
 *        &lt;jndi:property name=""&gt;value&lt;/jndi:property&gt;
 *        &lt;jndi:property name=""&gt;value&lt;/jndi:property&gt;
 *        ...
 *     &lt;/jndi:context&gt;
 * </pre>
 */
public class JndiContext extends ExtensibleExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jndi").getName("context"),
				new JndiContext(null).getClass());
	}

	public static JndiContext getFrom(WsPort port) {
		return (JndiContext)port.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName(
						"context"));
	}
	
	public static JndiContext getFrom(WsService service) {
		return (JndiContext)service.getExtensionElement(
				WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName(
						"context"));
	}

	/**
	 * Builds a new HashMap on each call, so editing the returned map leaves the element untouched.
	 */
	public Map getProperties() {
		Map r = new HashMap();
		for (Iterator it = getExtensionElements(); it.hasNext(); ) {
			WsExtensionElement e = (WsExtensionElement)it.next();
			// Children of any other extension type are skipped.
			if (e instanceof JndiProperty) {
				JndiProperty prop = (JndiProperty)e;
				// A repeated name overwrites the earlier entry: properties x=a and then x=b
				// produce {x=b}. A property without a name attribute is stored under whatever
				// getPropertyName returns, and HashMap accepts null as a key.
				r.put(prop.getPropertyName(), prop.getValue());
			}
		}
		return r;
	}

	public JndiContext(WsComponent parent) {
		super(parent);
	}
}
