/*
 * Has the same shape as the other JMS address subclasses: it inherits all address handling from
 * WsJmsAddress and adds only registration and port lookup under the element name responseAddress.
 * Because register and getFrom use the same qualified name, a port element registered here comes
 * back through getFrom as this type.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <responseAddress>        
 *       <targetAddress>ResponseEPR</targetAddress>
 * </responseAddress>
 */
public class WsJmsResponseAddress extends WsJmsAddress {

    public WsJmsResponseAddress(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsJmsResponseAddress(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("responseAddress"), clazz);

    }

    public static WsJmsResponseAddress getFrom(WsPort port) {
        return (WsJmsResponseAddress)port.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("responseAddress"));
    }
}
