/*
 * Adapts XiDefaultNode trees to the generic XmlTree interface, where nodes are passed as plain
 * Objects. One stateless shared instance serves all callers; each method casts its argument and
 * either delegates to the node or reads its link fields directly. Children, attributes and
 * namespaces are walked the same way. A first-of accessor picks the head of the relevant chain,
 * and the next-of accessors all follow m_nextSibling, returning null at the end.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Implementation of the XmlTree interface for Xinode.
 *  
 */
public class XmlTree4XiNode implements XmlTree {

    /**
     * Created eagerly; the adapter holds no state, so a single instance is shared.
     */
    private static final XmlTree INSTANCE = new XmlTree4XiNode();

    private XmlTree4XiNode() {
        // Make the constructor private to prevent instances being created.
    }

    public static XmlTree getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlNodeKind getNodeKind(Object node) {
        // The argument must be an XiDefaultNode, otherwise the cast throws ClassCastException.
        return ((XiDefaultNode)node).getNodeKind();
    }

    @Override
    public ExpandedName getName(Object node) {
        return ((XiDefaultNode)node).getName();
    }

    @Override
    public String getStringValue(Object node) {
        return ((XiDefaultNode)node).getStringValue();
    }

    @Override
    public XmlTypedValue getTypedValue(Object node) {
        return ((XiDefaultNode)node).getTypedValue();
    }

    @Override
    public SmDataComponent getDeclaration(Object node) {
        return ((XiDefaultNode)node).getDeclaration();
    }

    @Override
    public SmType getType(Object node) {
        return ((XiDefaultNode)node).getType();
    }

    @Override
    public Object getParentNode(Object node) {
        return ((XiDefaultNode)node).m_parent;
    }

    @Override
    public Object getFirstChild(Object node) {
        // Non-parent nodes report no children instead of failing the cast.
        if (node instanceof AbstractParentNode) {
            return ((AbstractParentNode)node).m_head;
        }
        return null;
    }

    @Override
    public Object getNextChild(Object node) {
        return ((XiDefaultNode)node).m_nextSibling;
    }

    @Override
    public Object getFirstAttribute(Object node) {
        if (node instanceof Element) {
            return ((Element)node).firstAttribute;
        }
        return null;
    }

    @Override
    public Object getNextAttribute(Object node) {
        return ((XiDefaultNode)node).m_nextSibling;
    }

    @Override
    public Object getFirstNamespace(Object node) {
        // Elements and fragments keep namespaces in different fields; other kinds have none.
        if (node instanceof Element) {
            return ((Element)node).firstNamespace;
        }
        if (node instanceof Fragment) {
            return ((Fragment)node).m_headNamespace;
        }
        return null;
    }

    @Override
    public Object getNextNamespace(Object node) {
        return ((XiDefaultNode)node).m_nextSibling;
    }
}
