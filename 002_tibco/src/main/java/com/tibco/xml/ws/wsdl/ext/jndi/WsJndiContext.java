/*
 * Wraps a context element whose children are property extension elements, and flattens them into a
 * name-to-value map for callers. register binds the element name to this class, and getFrom finds
 * the element on a port or a service. getPropertyMap walks the children that this element holds as
 * an ExtensibleExtensionElement.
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
 * <jndi:context>
 *    <jndi:property name="java.naming.factory.initial">
 *      org.exolab.jms.jndi.InitialContextFactory
 *    </jndi:property>
 *    <jndi:property name="java.naming.factory.url.pkgs">
 *        org.exolab.jms.jndi
 *    </jndi:property>
 *    <jndi:property name="java.naming.provider.url">
 *       tcp://localhost:3035/
 *    </jndi:property>
 *   </jndi:context>
 */
public class WsJndiContext extends ExtensibleExtensionElement {

    public WsJndiContext(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        Class clazz = new WsJndiContext(null).getClass();
        registry.registerExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName("context"), clazz);
    }

    public static WsJndiContext getFrom(WsPort port) {
        return (WsJndiContext)port.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName("context"));
    }

    public static WsJndiContext getFrom(WsService service) {
        return (WsJndiContext)service.getExtensionElement(WsdlNamespace.getNamespace("http://www.tibco.com/namespaces/ws/jndi").getName("context"));
    }

    public Map getPropertyMap() {
        // A fresh HashMap is built on each call, so edits to it do not change the element; with no
        // property children it comes back empty.
        Map retVal = new HashMap();
        for (Iterator iter = getExtensionElements(); iter.hasNext();) {
            WsExtensionElement member = (WsExtensionElement)iter.next();
            // Children of any other type are skipped. If two properties share one name, the later
            // one in iteration order overwrites the earlier; the javadoc example, with three
            // distinct names, yields a three-entry map.
            if (member instanceof WsJndiProperty) {
                WsJndiProperty property = (WsJndiProperty)member;
                retVal.put(property.getPropertyName(), property.getPropertyValue());
            }
        }
        return retVal;
    }   
}
