/*
 * Gives typed access to the messages, bindings, port types and services of a WSDL namespace. Each
 * method passes a fixed component-kind code to the namespace's getComponents or getComponent and
 * casts the result, and each kind uses the same code in its list and lookup methods.
 * isGlobalComponent checks whether a component is the very one its namespace returns for its own
 * name.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;

import java.util.Iterator;

public class WsNamespaceHelper
{    
    public static Iterator/*<WsMessage>*/ getMessages(WsNamespace namespace)
    {
        return namespace.getComponents(1);
    }
    public static WsMessage getMessage(WsNamespace namespace, String name)
    {
        return (WsMessage) namespace.getComponent(name, 1);
    }
    
    public static Iterator/*<WsBinding>*/ getBindings(WsNamespace namespace)
    {
        return namespace.getComponents(3);
    }
    public static WsBinding getBinding(WsNamespace namespace, String name)
    {
        return (WsBinding) namespace.getComponent(name, 3);
    }
    
    public static Iterator/*<WsPortType>*/ getPortTypes(WsNamespace namespace)
    {
        return namespace.getComponents(2);
    }
    public static WsPortType getPortType(WsNamespace namespace, String name)
    {
        return (WsPortType) namespace.getComponent(name, 2);
    }
    
    public static Iterator/*<WsService>*/ getServices(WsNamespace namespace)
    {
        return namespace.getComponents(4);
    }
    public static WsService getService(WsNamespace namespace, String name)
    {
        return (WsService) namespace.getComponent(name, 4);
    }
    
    /**
     * True only when the component has a name, that name's namespace URI equals the target
     * namespace's URI, and the namespace's lookup by local name and component type returns this
     * same instance, compared by identity.
     */
    public static boolean isGlobalComponent(TargetNamespace wsns, TnsComponent component)
    {
        return     component.getExpandedName() != null
                && SmSupport.equalStrings(component.getExpandedName().getNamespaceURI(), wsns.getNamespaceURI())
                && component == wsns.getComponent(component.getExpandedName().getLocalName(), component.getComponentType());
    }
}
