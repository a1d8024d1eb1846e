/*
 * Wraps a WSDL service element and keeps its port children in m_ports, a map from local name to
 * Port built lazily by collectNodes. Lookups by qualified name accept only names in the document's
 * target namespace. addPort and removePort keep the DOM and the map in step. nameChanged rekeys
 * the map when a child Port, which adds this service as its name listener, is renamed.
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
     * Keyed by the port's local name; null until getPorts or getPort first runs.
     */
    protected Map m_ports;

    public String getIdentifier() {
        return "service name = " + getLocalName();
    }

    public int getComponentType() {
        return 4;
    }

    /**
     * Ports come first, followed by the superclass's own local components.
     */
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
        WsdlNamespace namespace = WsdlNamespace
                .getNamespace(m_node.getName().getNamespaceURI());
        ExpandedName name = namespace.getName("port");

        if (m_ports == null)
            m_ports = collectNodes(name);

        return new WsdlNodeIterator(m_node, name, m_ports, 
                getWsdl().getTargetNamespace());
    }

    public WsPort getPort(ExpandedName name) {
        
        // The map is initialised before the null-name check, just as in getPorts.
        if (m_ports == null)
            m_ports = collectNodes(WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("port"));
        
        if (name == null)
            return null;
        
        // A name outside the target namespace returns null even when a port with the same local
        // name exists.
        if (!SmSupport
                   .equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace())) {
            return null;
        }
        
        return (WsPort) m_ports.get(name.getLocalName());
    }

    public void setServiceType(ExpandedName stn) {
    }

    public void addPort(WsPort port) {
        if (!(port instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");

        /*
         * Append to end of list.
         */
        WsPort last = null;
        // Iterating getPorts finds the last port and ensures m_ports is non-null before the put
        // below.
        for (Iterator it = getPorts(); it.hasNext();)
            last = (WsPort) it.next();
        
        // The new port goes directly after the last existing port; with none, the reference
        // sibling is null.
        XiNode nd = last != null ? ((WsdlNode)last).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)port).getNode(), nd);
        
        // A duplicate local name replaces the earlier map entry.
        m_ports.put(port.getLocalName(), port);
    }

    public void removePort(WsPort port) {
        // A port whose qualified name is outside the target namespace is not found, so nothing is
        // removed.
        WsdlNode impl = (Port) getPort(port.getName());
        if (impl != null) {
            m_node.removeChild(impl.getNode());
            m_ports.remove(port.getLocalName());
        }
    }

    protected WsComponent createComponent(XiNode cmpNode) {
        String ns = cmpNode.getName().getNamespaceURI();
        if (m_node.getName().getNamespaceURI().equals(ns)) {
            // Any child element in the service's own namespace is wrapped as a Port, whatever its
            // local name. Children in other namespaces go to the superclass.
            return new Port(cmpNode, this);
        }
        return super.createComponent(cmpNode);
    }

    protected void nameChanged(WsdlNode child, String oldName) {
        // Unlike PortType, a null old name still records the child under its current name. A
        // rename from "p1" to "p2" removes "p1" and puts "p2".
        if (child != null && child instanceof Port) {
            if (oldName != null)
                m_ports.remove(oldName);
            
            m_ports.put(child.getLocalName(), child);
        }
    }

    protected void checkAssertions() {
    }

    public TnsFragment getContainingFragment() {
        //Service can only be in one file, return the one and only file
        return getWsdl().getSingleFragment();
    }

    /*
     * Wrapper constructor.
     */
    public Service(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public Service(WsdlNode parent, String name) {
        // The new element takes the local name "service" in the parent's WSDL namespace. The
        // parent must be a Wsdl, and the service is named before addService receives it.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("service"));
        
        setLocalName(name);
        ((Wsdl)parent).addService(this);
        addNameListener(parent);
    }

}
