/*
 * Stateless singleton that lets generic XmlTree code walk XiDefaultNode trees, with nodes passed
 * as plain Objects. Each method casts its argument and reads a node accessor or a raw link field.
 * Children, attributes and namespaces are each walked as first/next pairs: the owning node
 * supplies the first item, and the next one always comes from the current item's m_nextSibling.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Implementation of XmlTree backed by <code>XiDefaultNode</code> instances.
 */
public class XmlTree4XiNode implements XmlTree {

    /**
     * The private constructor makes getInstance the only way to obtain the adapter.
     */
    private XmlTree4XiNode() {
    }

    private final static XmlTree instance = new XmlTree4XiNode();

    public static XmlTree getInstance() {
        return instance;
    }

    /**
     * Passing anything other than an XiDefaultNode fails the cast with ClassCastException.
     */
    public XmlNodeKind getNodeKind(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getNodeKind();
    }

    public ExpandedName getName(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getName();
    }

    public String getStringValue(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getStringValue();
    }

    public XmlTypedValue getTypedValue(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getTypedValue();
    }

    public SmDataComponent getDeclaration(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getDeclaration();
    }

    public SmType getType(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.getType();
    }

    public Object getParentNode(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.m_parent;
    }

    /**
     * Non-container nodes report no children with null instead of failing the cast.
     */
    public Object getFirstChild(Object o) {
        if (o instanceof ContainerNode) {
            ContainerNode n = (ContainerNode) o;
            return n.m_head;
        }
        return null;
    }

    /**
     * Next child, next attribute and next namespace all follow the same m_nextSibling link,
     * because each list chains its members through it; null ends the walk.
     */
    public Object getNextChild(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.m_nextSibling;
    }

    /**
     * Only Element holds attributes here; any other node gives null.
     */
    public Object getFirstAttribute(Object o) {
        if (o instanceof Element) {
            Element e = (Element) o;
            return e.firstAttribute;
        }
        return null;
    }

    public Object getNextAttribute(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.m_nextSibling;
    }

    /**
     * Elements and Fragments keep their namespace lists in different fields; every other kind has
     * none.
     */
    public Object getFirstNamespace(Object o) {
        if (o instanceof Element) {
            Element e = (Element) o;
            return e.firstNamespace;
        } else if (o instanceof Fragment) {
            Fragment f = (Fragment) o;
            return f.m_headNamespace;
        }
        return null;
    }

    public Object getNextNamespace(Object o) {
        XiDefaultNode n = (XiDefaultNode) o;
        return n.m_nextSibling;
    }
}
