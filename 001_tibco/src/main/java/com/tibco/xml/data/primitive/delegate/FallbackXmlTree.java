/*
 * Combines two XmlTree views. Most lookups ask the primary tree first and ask the fallback with
 * the same node only when the primary returns null, so null is the signal to fall through. One
 * node, root, is special-cased so that its parent is reported as a caller-supplied object rather
 * than what either tree says. String values, typed values and child navigation are not offered and
 * throw UnsupportedOperationException.
 */
package com.tibco.xml.data.primitive.delegate;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Answers from the primary tree and falls back to the second tree where the
 * primary returns null; the parent of root is reported as rootParent.
 */
class FallbackXmlTree implements XmlTree {

    private final Object rootParent;
    private final XmlTree primary;
    private final Object root;
    private final XmlTree fallback;

    /**
     * @see XmlTree#getNodeKind(Object)
     */
    public XmlNodeKind getNodeKind(Object node) {
        XmlNodeKind result = primary.getNodeKind(node);
        
        return result != null ? result : fallback.getNodeKind(node);
    }

    /**
     * @see XmlTree#getName(Object)
     */
    public ExpandedName getName(Object node) {
        ExpandedName result = primary.getName(node);
        
        return result != null ? result : fallback.getName(node);
    }

    /**
     * @see XmlTree#getStringValue(Object)
     */
    public String getStringValue(Object node) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see XmlTree#getTypedValue(Object)
     */
    public XmlTypedValue getTypedValue(Object node) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see XmlTree#getDeclaration(Object)
     */
    public SmDataComponent getDeclaration(Object node) {
        SmDataComponent result = primary.getDeclaration(node);
        
        return result != null ? result : fallback.getDeclaration(node);
    }

    /**
     * @see XmlTree#getType(Object)
     */
    public SmType getType(Object node) {
        SmType result = primary.getType(node);
        
        return result != null ? result : fallback.getType(node);
    }

    /**
     * @see XmlTree#getParentNode(Object)
     */
    public Object getParentNode(Object node) {
        // Compared by reference and checked before either tree is asked, so root always yields
        // rootParent, even when that is null or the primary reports another parent.
        if (node == root) {
            return rootParent;
        }
        
        Object result = primary.getParentNode(node);
        
        return result != null ? result : fallback.getParentNode(node);
    }

    /**
     * @see XmlTree#getFirstChild(Object)
     */
    public Object getFirstChild(Object node) {
        // With no child steps, walking down from a node through this view is not possible; only
        // parent, attribute and namespace steps work.
        throw new UnsupportedOperationException();
    }

    /**
     * @see XmlTree#getNextChild
     */
    public Object getNextChild(Object node) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see XmlTree#getFirstAttribute(Object)
     */
    public Object getFirstAttribute(Object node) {
        Object result = primary.getFirstAttribute(node);
        
        return result != null ? result : fallback.getFirstAttribute(node);
    }

    /**
     * @see XmlTree#getNextAttribute
     */
    public Object getNextAttribute(Object node) {
        // A null from the primary, including at the end of its attribute list, sends the same node
        // to the fallback, so in that case the caller sees the fallback's answer.
        Object result = primary.getNextAttribute(node);
        
        return result != null ? result : fallback.getNextAttribute(node);
    }

    /**
     * @see XmlTree#getFirstNamespace(Object)
     */
    public Object getFirstNamespace(Object node) {
        Object result = primary.getFirstNamespace(node);
        
        return result != null ? result : fallback.getFirstNamespace(node);
    }

    /**
     * @see XmlTree#getNextNamespace
     */
    public Object getNextNamespace(Object node) {
        Object result = primary.getNextNamespace(node);
        
        return result != null ? result : fallback.getNextNamespace(node);
    }

    /**
     * No argument is checked here. primary must be non-null for any delegating call, and fallback
     * must be non-null whenever the primary returns null.
     */
    public FallbackXmlTree(Object rootParent, XmlTree primary, Object root, XmlTree fallback) {
        this.rootParent = rootParent;
        this.primary = primary;
        this.root = root;
        this.fallback = fallback;
    }
    
}
