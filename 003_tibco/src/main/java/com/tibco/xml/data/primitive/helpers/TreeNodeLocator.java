/*
 * Adapts an XmlTreeNode to the SAX Locator interface, answering each location query from the node
 * most recently set.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

import org.xml.sax.Locator;

class TreeNodeLocator implements Locator {
    private XmlTreeNode node;
    
    /**
     * Must be called before any getter, since the getters read the node directly; rejecting null
     * keeps the node set once assigned.
     */
    public void setNode(XmlTreeNode node) {
        if (node == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        this.node = node;
    }

    public int getColumnNumber() {
        return node.getColumnNumber();
    }

    public int getLineNumber() {
        return node.getLineNumber();
    }

    public String getPublicId() {
        return node.getPublicId();
    }

    public String getSystemId() {
        return node.getSystemId();
    }
    
}
