/*
 * Wraps a portType element and keeps a lazily built map of its operation children, keyed by local
 * name. The first call to getOperations or getOperation fills the map from the element's children.
 * After that, addOperation, removeOperation and renames reported through nameChanged change the
 * XML node and the map together. Lookups by qualified name match only names in the WSDL's target
 * namespace. Child operation elements become Operation objects through createComponent.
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

/**
 * Implementation of a wsdl::portType
 *
 */
public class PortType extends ExtensionPoint implements WsMutablePortType {
    /**
     * Operation components keyed by local name; null until first collected, so reach it through
     * getOperations or getOperation.
     */
    protected Map m_operations;

    public PortType(XiNode node, WsMutableComponent parent) {
        super(node, parent);

        addNameListener((WsdlNode) parent);
    }

    public PortType(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("portType"));
        setLocalName(localName);
        ((Wsdl) parent).addPortType(this);
        addNameListener(parent);
    }

    public int getComponentType() {
        return 2;
    }

    public String getIdentifier() {
        return new StringBuilder().append("portType name = ").append(getLocalName()).toString();
    }

    protected Iterator getLocalComponents() {
        return Iterators.combine(getOperations(), super.getLocalComponents());
    }

    public Iterator getOperations() {
        ExpandedName wsdlOperation = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation");

        if (m_operations == null) {
            m_operations = collectNodes(wsdlOperation);
        }

        return new NamedChildIterator(m_node, wsdlOperation, m_operations, getWsdl().getTargetNamespace());
    }

    public WsOperation getOperation(ExpandedName name) {
        if (m_operations == null) {
            m_operations = collectNodes(WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation"));
        }

        if (name == null) {
            return null;
        }

        // With target namespace urn:a, the name {urn:a}getQuote looks up getQuote, while
        // {urn:b}getQuote returns null without consulting the map.
        if (!SmSupport.equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace())) {
            return null;
        }

        return (WsOperation) m_operations.get(name.getLocalName());
    }


    public void addOperation(WsOperation op) {
        if (!(op instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }

        // Walking the iterator finds the last existing operation and also ensures the map is built
        // before the put below.
        Iterator iter = getOperations();
        WsOperation opComp = null;
        while (iter.hasNext()) {
            opComp = (WsOperation) iter.next();
        }
        // The new node goes right after the last operation, which keeps operations adjacent; with
        // no operations the reference node is null.
        XiNode followingSibling = opComp != null ? ((WsdlNode) opComp).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode) op).getNode(), followingSibling);
        // A second operation with the same local name replaces the earlier one in the map,
        // although both nodes stay in the XML.
        m_operations.put(op.getLocalName(), op);
    }

    public void removeOperation(WsOperation op) {
        // The lookup goes through getOperation, so an operation whose qualified name lies outside
        // the target namespace is not found and nothing is removed.
        Operation operationToBeRemoved = (Operation) getOperation(op.getName());
        if (operationToBeRemoved != null) {
            m_node.removeChild(operationToBeRemoved.getNode());
            m_operations.remove(op.getLocalName());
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
        if (m_node.getName().getNamespaceURI().equals(ns) && currentNode.getName().getLocalName().equals("operation")) {
            return new Operation(currentNode, this);
        }

        return super.createComponent(currentNode);
    }

    protected void nameChanged(WsdlNode sender, String oldName) {
        if (sender != null) {
            if (sender instanceof Operation) {
                Operation opn = (Operation) sender;
                // A rename is applied only when the old name is known; the entry moves from the
                // old key to the current local name.
                if (oldName != null) {
                    m_operations.remove(oldName);
                    // operations are looked up by local name
                    m_operations.put(opn.getLocalName(), opn);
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
