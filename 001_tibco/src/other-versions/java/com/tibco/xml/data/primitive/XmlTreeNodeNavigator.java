/*
 * Single-step navigation helpers over XmlTreeNode, built on its axis iterators. Each method either
 * takes the first item an iterator yields or scans the iterator for a match, casts the result to
 * XmlTreeNode, and returns null when nothing is found. getRoot repeats getParent until no parent
 * remains. A shared instance is exposed, and the protected constructor allows subclasses.
 */
package com.tibco.xml.data.primitive;

import java.util.Iterator;

public class XmlTreeNodeNavigator {
    
    private static final XmlTreeNodeNavigator instance = new XmlTreeNodeNavigator();
    
    public static XmlTreeNodeNavigator getInstance() {
        return instance;
    }
    
    public XmlTreeNode getParent(XmlTreeNode node) {
        Iterator iter = node.getParentAxis();

        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }
        
        return null;
    }
    
    /**
     * Returns the node itself when it has no parent; otherwise it climbs one level per loop, so a
     * node two levels down takes two steps and returns the top ancestor.
     */
    public XmlTreeNode getRoot(XmlTreeNode node) {
        XmlTreeNode parent = getParent(node);
        XmlTreeNode result = node;

        while (parent != null) {
            result = parent;
            parent = getParent(result);
        }

        return result;
    }
    
    public XmlTreeNode getNextSibling(XmlTreeNode node) {
        Iterator iter = node.getFollowingSiblingAxis();

        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }

        return null;
    }
    
    public XmlTreeNode getPreviousSibling(XmlTreeNode node) {
        Iterator iter = node.getPrecedingSiblingAxis();

        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }

        return null;
    }
    
    public XmlTreeNode getFirstChild(XmlTreeNode node) {
        Iterator iter = node.getChildren();
        
        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }
        
        return null;
    }
    
    public XmlTreeNode getFirstAttribute(XmlTreeNode node) {
        Iterator iter = node.getAttributes();

        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }

        return null;
    }

    public XmlTreeNode getAttribute(XmlTreeNode node, ExpandedName name) {
        Iterator iter = node.getAttributes();

        while (iter.hasNext()) {
            XmlTreeNode attribute = (XmlTreeNode)iter.next();
            
            // Linear scan that returns the first attribute whose name equals the requested one;
            // every attribute checked must have a non-null name, or this call throws.
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }

        return null;
    }
    
    public XmlTreeNode getFirstNamespace(XmlTreeNode node) {
        Iterator iter = node.getNamespaces();

        if (iter.hasNext()) {
            return (XmlTreeNode)iter.next();
        }

        return null;
    }
    
    public XmlTreeNode getNamespace(XmlTreeNode node, String prefix) {
        Iterator iter = node.getNamespaces();

        while (iter.hasNext()) {
            XmlTreeNode namespace = (XmlTreeNode)iter.next();
            
            // The prefix is matched against the local name of each namespace node; a null prefix
            // never matches, so the result is then null.
            if (namespace.getName().getLocalName().equals(prefix)) {
                return namespace;
            }
        }

        return null;
    }
    
    // private and protected methods
    protected XmlTreeNodeNavigator() {
        
    }
}
