/*
 * Wraps an ArrayList as a DOM NodeList and creates the backing list on first use; its protected
 * position lookup and addition let SchemaTreeNode find siblings and append children.
 */
package com.tibco.xml.schema.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeList implementation which uses an ArrayList to maintain the list of Nodes.
 */
public class SchemaTreeNodeList implements NodeList {
    
    // List of all this SchemaTreeNodeList's child nodes 
    protected ArrayList m_nodeList = null;
    
    /**
     * Sorting reorders the backing list in place, which changes later sibling positions; a null
     * comparator leaves the order unchanged.
     */
    public void sort(Comparator comparator) {
        if (comparator != null) {
            Collections.sort(getNodes(), comparator);
        }
    }
    
    public Node item(int index) {
        Node node = null;
        
        // Out-of-range indexes return null instead of throwing.
        if ((index >= 0) && (index < getLength())) {
            node = (Node) getNodes().get(index);
        }
        
        return node;
    }
    
    public int getLength() {
        return getNodes().size();
    }

    private void setNodes(List nodeList) {
        // The given list is copied, so later changes to the caller's list do not affect this one.
        m_nodeList = new ArrayList(nodeList);
    }
    
    private ArrayList getNodes() {
        if (m_nodeList == null) {
            m_nodeList = new ArrayList();
        }
        return m_nodeList;
    }
    
    /**
     * Uses indexOf, hence equals, and returns -1 for an absent node.
     */
    protected int getPosition(Node node) {
        return getNodes().indexOf(node);
    }
    
    protected void addNode(Node node) {
        getNodes().add(node);
    }

    public SchemaTreeNodeList() {
    }

    public SchemaTreeNodeList(List nodeList) {
        setNodes(nodeList);
    }
}
