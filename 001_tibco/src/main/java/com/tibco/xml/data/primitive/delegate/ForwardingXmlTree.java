package com.tibco.xml.data.primitive.delegate;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * A simple forwarding implementation of the {@link XmlTree} interface
 * that passes every call on to a delegate.
 */
class ForwardingXmlTree implements XmlTree {

    /**
     * Every method passes its arguments through unchanged and returns the delegate's answer.
     * Nothing here checks for null, so a null delegate fails with NullPointerException at the
     * first call, not at construction.
     */
    private final XmlTree delegate;

    /**
     * @see XmlTree#getNodeKind(Object)
     */
    public XmlNodeKind getNodeKind(Object node) {
        return delegate.getNodeKind(node);
    }

    /**
     * @see XmlTree#getName(Object)
     */
    public ExpandedName getName(Object node) {
        return delegate.getName(node);
    }

    /**
     * @see XmlTree#getStringValue(Object)
     */
    public String getStringValue(Object node) {
        return delegate.getStringValue(node);
    }

    /**
     * @see XmlTree#getTypedValue(Object)
     */
    public XmlTypedValue getTypedValue(Object node) {
        return delegate.getTypedValue(node);
    }

    /**
     * @see XmlTree#getDeclaration(Object)
     */
    public SmDataComponent getDeclaration(Object node) {
        return delegate.getDeclaration(node);
    }

    /**
     * @see XmlTree#getType(Object)
     */
    public SmType getType(Object node) {
        return delegate.getType(node);
    }

    /**
     * @see XmlTree#getParentNode(Object)
     */
    public Object getParentNode(Object node) {
        return delegate.getParentNode(node);
    }

    /**
     * @see XmlTree#getFirstChild(Object)
     */
    public Object getFirstChild(Object node) {
        return delegate.getFirstChild(node);
    }

    /**
     * @see XmlTree#getNextChild
     */
    public Object getNextChild(Object node) {
        return delegate.getNextChild(node);
    }

    /**
     * @see XmlTree#getFirstAttribute(Object)
     */
    public Object getFirstAttribute(Object node) {
        return delegate.getFirstAttribute(node);
    }

    /**
     * @see XmlTree#getNextAttribute
     */
    public Object getNextAttribute(Object node) {
        return delegate.getNextAttribute(node);
    }

    /**
     * @see XmlTree#getFirstNamespace(Object)
     */
    public Object getFirstNamespace(Object node) {
        return delegate.getFirstNamespace(node);
    }

    /**
     * @see XmlTree#getNextNamespace
     */
    public Object getNextNamespace(Object node) {
        return delegate.getNextNamespace(node);
    }

    /**
     * Constructs a forwarding view of the specified delegate.
     */
    public ForwardingXmlTree(XmlTree delegate) {
        // The delegate is stored as given; changes to its state show through this view.
        this.delegate = delegate;
    }
    
}
