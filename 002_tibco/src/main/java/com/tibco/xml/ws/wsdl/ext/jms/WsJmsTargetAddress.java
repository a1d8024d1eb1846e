/*
 * Binds the targetAddress element to this WsJmsAddress subclass and fetches that element from a
 * port. Content handling is inherited. The class only supplies the qualified name, which register
 * and getFrom must keep identical so that the cast in getFrom matches the registered class.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * <targetAddress>
 *    TestQueue
 *    <style>queue<style>
 *    <format/>
 * </targetAddress>
 */
public class WsJmsTargetAddress extends WsJmsAddress {

    public WsJmsTargetAddress(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsJmsTargetAddress(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("targetAddress"), clazz);

    }

    public static WsJmsTargetAddress getFrom(WsPort port) {
        return (WsJmsTargetAddress)port.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("targetAddress"));
    }
}
