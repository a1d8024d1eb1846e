/*
 * Fault-address form of the JMS address element. register binds the faultAddress name to this
 * class, and getFrom fetches the element under that name from a port, cast to this type, so both
 * must use the same qualified name.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

public class WsJmsFaultAddress extends WsJmsAddress {
  public WsJmsFaultAddress(final WsComponent parent) {
    super(parent);
  }

  public static void register(final WsExtensionsRegistry reg) {
    Class clazz = new WsJmsFaultAddress(null).getClass();
    reg.registerExtensionElement(
      WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("faultAddress"),
      clazz
    );
  }

  public static WsJmsFaultAddress getFrom(final WsPort port) {
    return (WsJmsFaultAddress)port.getExtensionElement(
      WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("faultAddress")
    );
  }
}
