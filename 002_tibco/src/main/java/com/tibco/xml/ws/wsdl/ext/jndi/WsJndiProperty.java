/*
 * Wraps a single property element: the name lives in the name attribute and the value in the
 * element's text. WsJndiContext.getPropertyMap reads both through the getters below.
 */
package com.tibco.xml.ws.wsdl.ext.jndi;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <jndi:property name="java.naming.provider.url">
 *   tcp://localhost:3035/
 * <jndi:property/>
 */
public class WsJndiProperty extends DefaultExtensionElement {

    public WsJndiProperty(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsJndiProperty(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName("property"), clazz);
    }

    public String getPropertyName() {
        return getAttributeValue("name");
    }

    public void setPropertyName(String name) {
        // A null name is ignored and the existing attribute stays, whereas setPropertyValue passes
        // null straight through to setStringValue.
        if (name != null) {
            setAttributeValue("name", name);
        }
    }

    /**
     * Reads via getContent() but writes via getNode(), the same split WsJmsFactory uses.
     */
    public String getPropertyValue() {
        return getContent().getStringValue();
    }

    public void setPropertyValue(String value) {
        getNode().setStringValue(value);
    }

}
