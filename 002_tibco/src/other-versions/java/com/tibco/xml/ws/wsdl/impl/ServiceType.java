/*
 * Wraps a serviceType element whose name is written directly as an unqualified name attribute. Its
 * port-type queries return nothing, and its add and remove methods leave the element unchanged.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsPortTypeReference;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableServiceType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceType extends ExtensionPoint implements WsMutableServiceType {

    protected Map m_portTypes;

    public ServiceType(XiNode node, WsMutableComponent parent) {
        super(node, parent);
    }

    public ServiceType(WsdlNode parent, String name) {
        super(parent, ExpandedName.makeName(parent.getNode().getName().getNamespaceURI(), "serviceType"));
        // The name goes straight into the attribute, without calling setLocalName or registering
        // with the parent.
        getNode().setAttributeStringValue(ExpandedName.makeName("name"), name);
    }

    public Iterator getPortTypes() {
        if (m_portTypes == null) {
        }
        // Each call creates a new empty map, so the returned iterator has no elements.
        m_portTypes = new HashMap();
        return m_portTypes.keySet().iterator();
    }

    public WsPortTypeReference getPortType(ExpandedName portType) {
        return null;
    }

    public void addPortType(WsPortTypeReference portType) {
    }

    public void removePortType(WsPortTypeReference portType) {
    }

    protected void nameChanged(WsdlNode sender, String oldName) {
    }

}
