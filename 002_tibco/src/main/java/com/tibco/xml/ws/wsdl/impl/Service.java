/*
 * Wraps a service element and keeps a lazily built map of its port children, keyed by local name.
 * The first call to getPorts or getPort fills the map from the element's children. After that,
 * addPort, removePort and renames reported through nameChanged change the XML node and the map
 * together. Lookups by qualified name match only names in the WSDL's target namespace. Child port
 * elements become Port objects through createComponent, and the service-type getters return null.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsServiceType;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;

public class Service extends ExtensionPoint implements WsMutableService {
    /**
     * Port components keyed by local name; null until first collected by getPorts or getPort.
     */
    protected Map m_ports;

    public Service(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode) parent);
    }

    public Service(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("service"));

        setLocalName(localName);

        ((Wsdl) parent).addService(this);

        addNameListener(parent);
    }

    public String getIdentifier() {
        return new StringBuilder().append("service name = ").append(getLocalName()).toString();
    }

    public int getComponentType() {
        return 4;
    }

    protected Iterator getLocalComponents() {
        return Iterators.combine(getPorts(), super.getLocalComponents());
    }

    public WsServiceType getServiceType() {
        return null;
    }

    public ExpandedName getServiceTypeName() {
        return null;
    }

    public Iterator getPorts() {
        ExpandedName wsdlPort = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("port");

        if (m_ports == null) {
            m_ports = collectNodes(wsdlPort);
        }

        return new NamedChildIterator(m_node, wsdlPort, m_ports, getWsdl().getTargetNamespace());
    }

    public WsPort getPort(ExpandedName name) {
        if (m_ports == null) {
            m_ports = collectNodes(WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("port"));
        }

        if (name == null) {
            return null;
        }

        // A port named {urn:x}p is found only when urn:x is the target namespace; otherwise null
        // is returned even if a port p exists.
        if (!SmSupport.equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace())) {
            return null;
        }

        return (WsPort) m_ports.get(name.getLocalName());
    }

    public void setServiceType(ExpandedName name) {
    }

    public void addPort(WsPort port) {
        if (!(port instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        // Iterating to the end both finds the last port and ensures m_ports exists before the put
        // below.
        Iterator iter = getPorts();
        WsPort lstPort = null;
        while (iter.hasNext()) {
            lstPort = (WsPort) iter.next();
        }
        // Inserting before the last port's next sibling places the new port directly after the
        // existing ports; with no ports the reference node is null.
        XiNode followingSibling = lstPort != null ? ((WsdlNode) lstPort).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode) port).getNode(), followingSibling);
        // Ports that share a local name overwrite each other in the map, while both nodes remain
        // in the XML.
        m_ports.put(port.getLocalName(), port);
    }

    public void removePort(WsPort port) {
        // Resolving through getPort means a port outside the target namespace is left in place.
        Port portToBeRemoved = (Port) getPort(port.getName());
        if (portToBeRemoved != null) {
            m_node.removeChild(portToBeRemoved.getNode());
            m_ports.remove(port.getLocalName());
        }
    }

    /**
     * Create a component instance.
     *
     * @param currentNode the current node within the XML infoset tree.
     * @return the newly created component.
     */
    protected WsComponent createComponent(XiNode currentNode) {
        String ns = currentNode.getName().getNamespaceURI();

        // Only port children in the same namespace as the service element become Port objects;
        // every other child goes to the superclass.
        if (m_node.getName().getNamespaceURI().equals(ns) && "port".equals(currentNode.getName().getLocalName())) {
            return new Port(currentNode, this);
        }

        return super.createComponent(currentNode);
    }

    protected void nameChanged(WsdlNode sender, String oldName) {
        if (sender != null) {
            if (sender instanceof Port) {
                Port ptv = (Port) sender;
                // With a null old name the map is left unchanged; otherwise the port is re-filed
                // under its current local name.
                if (oldName != null) {
                    m_ports.remove(oldName);
                    m_ports.put(ptv.getLocalName(), ptv);
                }
            }
        }
    }

    protected void checkAssertions() {
    }


    /**
     * Get the fragment that contains this component.
     */
    public TnsFragment getContainingFragment() {
        return getWsdl().getSingleFragment();
    }


}
