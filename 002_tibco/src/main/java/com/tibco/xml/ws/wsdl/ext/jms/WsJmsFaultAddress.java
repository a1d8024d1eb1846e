/*
 * Registers and looks up the fault address element of a port. All address data and accessors come
 * from WsJmsAddress; this subclass only fixes the element name faultAddress, used by both register
 * and getFrom.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <faultAddress>
 *      <targetAddress>FaultEPR</targetAddress>
 * </faultAddress>
 */
public class WsJmsFaultAddress extends WsJmsAddress {

    public WsJmsFaultAddress(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance built with a null component serves only to obtain its runtime class, which
        // is exactly WsJmsFaultAddress.
        Class clazz = new WsJmsFaultAddress(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("faultAddress"), clazz);

    }

    public static WsJmsFaultAddress getFrom(WsPort port) {
        return (WsJmsFaultAddress)port.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("faultAddress"));
    }
}
