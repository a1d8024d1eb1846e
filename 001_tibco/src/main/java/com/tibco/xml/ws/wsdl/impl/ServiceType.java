/*
 * Wraps a WSDL serviceType element as a mutable component with the port-type reference operations
 * of WsMutableServiceType. Instances are either built around an existing node or created under a
 * parent with a given local name.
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
    /**
     * Holds the port types keyed by name; getPortTypes iterates its key set.
     */
    protected Map m_portTypes;

    public Iterator getPortTypes() {
        if (m_portTypes == null) {
            
        }
        m_portTypes = new HashMap();
        return m_portTypes.keySet().iterator();
    }

    public WsPortTypeReference getPortType(ExpandedName ptn) {
        return null;
    }

    public void addPortType(WsPortTypeReference portType) {
        
    }

    public void removePortType(WsPortTypeReference portType) {
        
    }

    protected void nameChanged(WsdlNode child, String oldName) {
    }

    /**
     * Unlike the other wrappers in this package, this constructor does not register the parent as
     * a name listener.
     */
    public ServiceType(XiNode node, WsMutableComponent parent) {
        super(node, parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public ServiceType(WsdlNode parent, String name) {
        // The element name is built directly from the parent element's namespace URI with local
        // name "serviceType", without going through WsdlNamespace.
        super(parent, ExpandedName.makeName(parent.getNode().getName()
                .getNamespaceURI(), "serviceType"));
        setLocalName(name);
    }
}
