/*
 * Wraps a connection factory extension element whose text content holds the factory name, and can
 * be looked up on either a port or a service. register and both getFrom overloads share one
 * namespace and local name, so one registration covers both lookups.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <tnsjms:connectionFactory>JMSQueueConnectionFactory</tnsjms:connectionFactory>
 */
public class WsJmsFactory extends DefaultExtensionElement {

    public WsJmsFactory(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsJmsFactory(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory"), clazz);
    }

    public static WsJmsFactory getFrom(WsPort port) {
        return (WsJmsFactory)port.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory"));
    }

    public static WsJmsFactory getFrom(WsService service) {
        return (WsJmsFactory)service.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory"));
    }

    /**
     * Reads through getContent() while the setter writes through getNode(); both act on the
     * element's text, not on an attribute.
     */
    public String getConnectionFactoryName() {
        return getContent().getStringValue();
    }

    public void setConnectionFactoryName(String connectionFactoryName) {
        getNode().setStringValue(connectionFactoryName);
    }
}
