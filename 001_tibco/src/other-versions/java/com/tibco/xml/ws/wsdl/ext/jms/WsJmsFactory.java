/*
 * Connection-factory extension element in the JMS namespace, whose text content is the factory
 * name. register maps the element's qualified name to this class in an extensions registry. Each
 * getFrom looks up that same name on a port or a service and casts the result, so it relies on the
 * registry having produced a WsJmsFactory for that name.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

public class WsJmsFactory extends DefaultExtensionElement {
  public WsJmsFactory(final WsComponent parent) {
    super(parent);
  }

  public static void register(final WsExtensionsRegistry reg) {
    // A throwaway instance with a null parent supplies the class object to register.
    Class clazz = new WsJmsFactory(null).getClass();
    reg.registerExtensionElement(
      WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory"),
      clazz
    );
  }

  public static WsJmsFactory getFrom(final WsPort port) {
    return (WsJmsFactory)port.getExtensionElement(
      WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory")
    );
  }

  public static WsJmsFactory getFrom(final WsService service) {
    return (WsJmsFactory)service.getExtensionElement(
      WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jms").getName("connectionFactory")
    );
  }

  public String getConnectionFactoryName() {
    return getContent().getStringValue();
  }

  public void setConnectionFactoryName(final String connectionFactoryName) {
    getNode().setStringValue(connectionFactoryName);
  }
}
