/*
 * Wraps a WSDL portType element and keeps its operation children in m_operations, a map from local
 * name to Operation built lazily by collectNodes. Lookups by qualified name accept only names in
 * the document's target namespace. Adding and removing change both the DOM and the map.
 * nameChanged rekeys the map when a child Operation is renamed, which works because the children
 * add this port type as their name listener.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;

public class PortType extends ExtensionPoint implements WsMutablePortType {

    /**
     * Keyed by the operation's local name; null until getOperations or getOperation first runs.
     */
    protected Map m_operations;

    public int getComponentType() {
        return 2;
    }

    public String getIdentifier() {
        return "portType name = " + getLocalName();
    }

    /**
     * Operations come first, followed by the superclass's own local components.
     */
    protected Iterator getLocalComponents() {
        return Iterators.combine(getOperations(), super.getLocalComponents());
    }

    public Iterator getOperations() {
        WsdlNamespace namespace = WsdlNamespace
                .getNamespace(m_node.getName().getNamespaceURI());
        ExpandedName name = namespace.getName("operation");

        if (m_operations == null)
            m_operations = collectNodes(name);
        
        return new WsdlNodeIterator(m_node, name, m_operations, 
                getWsdl().getTargetNamespace());
    }

    public WsOperation getOperation(ExpandedName name) {
        
        // The map is built before the null check, so even a null-name call leaves it initialised.
        if (m_operations == null) {
            WsdlNamespace namespace = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
            ExpandedName opName = namespace.getName("operation");
            m_operations = collectNodes(opName);
        }
        
        if (name == null)
            return null;
        
        // Only the local name is used as the map key, so a name such as {other}op returns null
        // even when an operation "op" exists.
        if (!SmSupport
                   .equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace())) {
            return null;
        }
        
        return (WsOperation) m_operations.get(name.getLocalName());
    }

    public void addOperation(WsOperation operation) {
        if (!(operation instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");

        /*
         * Append to end of list.
         */
        WsOperation last = null;
        // Iterating getOperations both finds the last operation and ensures m_operations exists
        // before the put below.
        for (Iterator it = getOperations(); it.hasNext();)
            last = (WsOperation) it.next();
        
        // The new node goes right after the last operation, ahead of any non-operation sibling
        // that follows it. With no operations, the reference sibling is null.
        XiNode nd = last != null ? ((WsdlNode)last).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)operation).getNode(), nd);
        
        // A duplicate local name replaces the earlier map entry.
        m_operations.put(operation.getLocalName(), operation);
    }

    public void removeOperation(WsOperation operation) {
        // Found through the target-namespace check in getOperation, so an operation whose name
        // lies outside that namespace is not removed.
        WsdlNode impl = (Operation) getOperation(operation.getName());
        if (impl != null) {
            m_node.removeChild(impl.getNode());
            m_operations.remove(operation.getLocalName());
        }
    }

    protected WsComponent createComponent(XiNode cmpNode) {
        String ns = cmpNode.getName().getNamespaceURI();
        if (m_node.getName().getNamespaceURI().equals(ns)) {
            String name = cmpNode.getName().getLocalName();
            // Only "operation" children in this element's namespace become Operation objects;
            // other children go to the superclass.
            if (name.equals("operation"))
                return new Operation(cmpNode, this);
        }
        return super.createComponent(cmpNode);
    }

    protected void nameChanged(WsdlNode child, String oldName) {
        if (child != null && child instanceof Operation) {
            // A null old name means no previous key to replace, so the map is left alone. A rename
            // from "a" to "b" removes "a" and puts the child under "b".
            if (oldName == null)
                return;
            
            m_operations.remove(oldName);
            m_operations.put(((WsOperation) child).getLocalName(), child);
        }
    }

    protected void checkAssertions() {
    }

    public TnsFragment getContainingFragment() {
        //PortType can only be in one file, so return the first (and only) file
        return getWsdl().getSingleFragment();
    }

    /*
     * Wrapper constructor.
     */
    public PortType(final XiNode node, final WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public PortType(final WsdlNode parent, final String name) {
        // The new element takes the local name "portType" in the parent's WSDL namespace. The
        // parent must be a Wsdl, which receives the new port type through addPortType.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("portType"));
        
        setLocalName(name);
        ((Wsdl)parent).addPortType(this);
        
        addNameListener(parent);
    }

}
