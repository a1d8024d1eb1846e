/*
 * Answers XmlTree queries about untyped Object nodes by casting them to this package's node
 * classes and reading their fields directly. The first-attribute, first-child and first-namespace
 * lookups check the node's class and return null for kinds without that chain. The other methods
 * cast without checking and throw ClassCastException for objects of other classes. Children,
 * attributes and namespaces are all chained through m_nextSibling, so the three next methods give
 * the same result.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * XmlTree implementation over XiNodes.
 */
public class XmlTree4XiNode implements XmlTree {
    /**
     * The class holds no state, so this one instance serves every caller, and the private
     * constructor stops any others being made.
     */
    private static final XmlTree instance = new XmlTree4XiNode();

    public static XmlTree getInstance() {
        return instance;
    }

    private XmlTree4XiNode() {
		super();
	}

	public XmlNodeKind getNodeKind(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getNodeKind();
    }

    public ExpandedName getName(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getName();
    }

    public String getStringValue(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getStringValue();
    }

    public XmlTypedValue getTypedValue(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getTypedValue();
    }

    public SmDataComponent getDeclaration(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getDeclaration();
    }

    public SmType getType(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.getType();
    }

    public Object getParentNode(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.m_parent;
    }

    public Object getFirstAttribute(Object node) {
	    // Only elements carry attributes. Any other object, including null, gives null.
	    if ( node instanceof Element ) {
	    	return ( (Element) node ).firstAttribute;
	    }
	    return null;
    }

    public Object getFirstChild(Object node) {
	    if ( node instanceof XiParentNode ) {
	    	return ( (XiParentNode) node ).m_head;
	    }
	    return null;
    }

    public Object getFirstNamespace(Object node) {
	    // Elements keep namespaces in firstNamespace and fragments keep them in m_headNamespace.
	    // Everything else has none.
	    if ( node instanceof Element ) {
	    	return ( (Element) node ).firstNamespace;
	    }
	    else if ( node instanceof Fragment ){
	    	return ( (Fragment) node ).m_headNamespace;
	    }
	    return null;
    }

    public Object getNextAttribute(Object node) {
        // All three next methods read m_nextSibling, so the starting node decides which chain is
        // walked. For example, starting from getFirstAttribute's result walks attributes.
        XiDefaultNode n = (XiDefaultNode)node;
        return n.m_nextSibling;
    }

    public Object getNextChild(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.m_nextSibling;
    }

    public Object getNextNamespace(Object node) {
        XiDefaultNode n = (XiDefaultNode)node;
        return n.m_nextSibling;
    }
}
