/*
 * Models a WSDL binding element as an extension point whose child operation elements are wrapped
 * as OperationRef objects and cached in a map keyed by local name. getOperations and getOperation
 * fill the map on first use. addOperation, removeOperation and nameChanged then keep the map in
 * step with the XML node. The type attribute gives the port type name, which is resolved through
 * the owning WSDL and is reported as the binding's single QName reference when present.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;

public class Binding extends ExtensionPoint implements WsMutableBinding {

    protected Map m_operations;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsComponent

    public int getComponentType() {
        return 3;
    }

    /**
     * With a type attribute, the reference is one QName in the WsNamespace kind with kind code 2;
     * otherwise the extension point's own references are used.
     */
    protected Iterator getQNameReferences() {
        XiNode typeAttr = getAttributeNode("type");
        if (typeAttr != null) {
            return QNameIterator(typeAttr, WS_NAMESPACE_KIND_CLASS, 2);
        } else {
            return super.getQNameReferences();
        }
    }

    protected Iterator getLocalComponents() {
        return Iterators.combine(getOperations(), super.getLocalComponents());
    }

    protected void checkAssertions() {
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsdlNode

    public java.lang.String getIdentifier() {
        return "binding name = " + getLocalName();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsBinding

    public ExpandedName getPortTypeName() {
        return getAttributeValueExpanded("type");
    }

    public WsPortType getPortType() {
        ExpandedName pn = getPortTypeName();
        if (pn == null)
            return null;
        return getWsdl().getPortType(pn);
    }

    public Iterator getOperations() {
        // The operation element name is built in the binding element's own namespace, so the
        // lookup follows whichever WSDL namespace the binding uses.
        ExpandedName opName = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation");
        if (m_operations == null) {
            m_operations = collectNodes(opName);
        }
        return new WsdlNodeIterator(m_node, opName, m_operations, getWsdl().getTargetNamespace());
    }

    public WsOperationReference getOperation(ExpandedName name) {
        if (m_operations == null) {
            m_operations = collectNodes(WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation"));
        }
        if (name == null)
            return null;
        // Operations belong to the WSDL target namespace. A name in any other namespace gets null
        // without touching the map.
        if (!SmSupport.equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace()))
            return null;

        // The map is keyed by local name only, so the namespace check above is the only thing that
        // separates two names with the same local part.
        return (WsOperationReference) m_operations.get(name.getLocalName());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsMutableBinding

    public void setPortType(ExpandedName n) {
        this.setAttributeToQualifiedName("type", n);
    }

    public void addOperation(WsOperationReference operation) {
        if (!(operation instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");

        // Walking getOperations also fills m_operations, which the put below relies on.
        Iterator iter = getOperations();
        WsOperationReference lastOp = null;
        while(iter.hasNext()) {
            lastOp = (WsOperationReference) iter.next();
        }

        // Inserting before the last operation's next sibling places the new node right after it,
        // which keeps the operations together. With no operations yet, the sibling passed is null.
        XiNode sibling = (lastOp != null) ? ((WsdlNode) lastOp).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode) operation).getNode(), sibling);
        m_operations.put(operation.getLocalName(), operation);
    }

    public void removeOperation(WsOperationReference op) {
        // The lookup goes through getOperation, so an operation whose name lies outside the target
        // namespace is found as null and nothing is removed.
        WsdlNode opRef = (OperationRef) this.getOperation(op.getName());
        if (opRef != null) {
            m_node.removeChild(opRef.getNode());
            m_operations.remove(op.getLocalName());
        }
    }

    protected WsComponent createComponent(XiNode node) {
        String nodeNS = node.getName().getNamespaceURI();
        String myNS = m_node.getName().getNamespaceURI();
        if (myNS.equals(nodeNS) && node.getName().getLocalName().equals("operation"))
            return new OperationRef(node, this);

        return super.createComponent(node);
    }

    protected void nameChanged(WsdlNode child, String lastName) {
        // A rename arrives with the old name, and the entry is moved to the child's current local
        // name.
        if (child != null && child instanceof OperationRef && lastName != null) {
            m_operations.remove(lastName);
            m_operations.put(child.getLocalName(), child);
        }
    }

    public TnsFragment getContainingFragment() {
        return getWsdl().getSingleFragment();
    }
    
    public Binding(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    /**
     * Creates a new binding element in the parent's WSDL namespace, names it, and registers it
     * with the parent, which must be a Wsdl.
     */
    public Binding(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("binding"));
        setLocalName(localName);
        ((Wsdl) parent).addBinding(this);
        addNameListener(parent);
    }
}
