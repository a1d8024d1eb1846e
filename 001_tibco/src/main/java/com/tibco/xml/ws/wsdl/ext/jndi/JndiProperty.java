package com.tibco.xml.ws.wsdl.ext.jndi;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * This is the WS Extensions for an individual JNDI property which is a property 
 * name and value pair.
 * <pre>
 *      &lt;jndi:property name="propertyName"&gt;propertyValue&lt;/jndi:property&gt;
 * </pre>
 */
public class JndiProperty extends DefaultExtensionElement {
	
	public static void register(WsExtensionsRegistry registry) {
		// Registered under property in the same jndi namespace as the context element.
		registry.registerExtensionElement(
				WsdlNamespace.getNamespace(
						"http://www.tibco.com/namespaces/ws/jndi").getName("property"),
				new JndiProperty(null).getClass());
	}

	public String getPropertyName() {
		// The name comes from the name attribute, while the value is the element's text content.
		return getAttributeValue("name");
	}

	public void setName(String name) { 
		// A null name is ignored, so any earlier name stays in place.
		if (name != null) setAttributeValue("name", name); 
	}
	
	public String getValue() {
		return getContent().getStringValue();
	}

	public void setValue(String value) {
		getNode().setStringValue(value);
	}
	
	public JndiProperty(WsComponent parent) {
		super(parent);
	}
}
