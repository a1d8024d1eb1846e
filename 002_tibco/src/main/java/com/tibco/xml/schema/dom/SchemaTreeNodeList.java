package com.tibco.xml.schema.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is based on the DOM implementation of a NodeList.
 * It is used to return a collection of SchemaTreeNodes.
 */
public class SchemaTreeNodeList implements NodeList {

    /**
     * Creates an empty <code>SchemaTreeNodeList</code> object.
     */
    public SchemaTreeNodeList() {
    }

    /**
     * Creates a <code>SchemaTreeNodeList</code> object of the list passed as a parameter.
     *
     * @param nodes that represents a collection of <code>Node</code>s.
     */
    public SchemaTreeNodeList(List nodes) {
        setNodeList(nodes);
    }

    /**
     * The nodes in the list are sorted using the comparator object passed as a parameter.
     *
     * @param comp an object defining how the objects in the list should be sorted.
     */
    public void sort(Comparator comp) {
        // Sorts in place, and a null comparator leaves the order unchanged. Sorting changes the
        // positions that sibling lookups use.
        if (comp != null) {
            Collections.sort(getNodeList(), comp);
        }
    }

    /**
     * Returns the <code>index</code><sup>th</sup> item in the collection.
     * <p/>
     * If <code>index</code> is negative or greater than or equal to the number of nodes in the list, this
     * returns null
     *
     * @param       index of the item to be returned
     */
    public Node item(int index) {
        Node retVal = null;
        // Out-of-range indexes give null rather than throwing, as NodeList expects.
        if ((index >= 0) && (index < getLength())) {
            retVal = (Node) getNodeList().get(index);
        }
        return retVal;
    }

    /**
     * Returns the number of nodes in the list
     *
     * @return An integer stating the number of nodes in the list.
     */
    public int getLength() {
        return getNodeList().size();
    }

    /**
     * sets the members of this collection to those passed in.
     *
     * @param nodes the list that represents the cpllection of <code>Node</code> objects in the <code>SchemaTreeNodeList</code>.
     */
    private void setNodeList(List nodes) {
        // The given list is copied, so later changes to the caller's list do not affect this one.
        // A null argument throws NullPointerException.
        m_nodeList = new ArrayList(nodes);
    }

    /**
     * returns the current node list members of this collection.
     *
     * @return an arraylist of <code>Node</code> objects that makes up the members of this collection.
     */
    private ArrayList getNodeList() {
        // Created lazily, so a list made with the no-argument constructor reads as empty.
        if (m_nodeList == null) {
            m_nodeList = new ArrayList();
        }
        return m_nodeList;
    }

    /**
     * returns a positional index of the node that has been passed in.
     *
     * @param node the node to be checked.
     * @return the position that the node passed in occupies in the list.
     */
    protected int getPosition(Node node) {
        // Uses equals, so the first matching entry wins when a node was added twice. -1 means the
        // node is not in the list.
        return getNodeList().indexOf(node);
    }

    /**
     * Adds a node to the node member list.
     *
     * @param newNode the node that is to be added to the end of the current node list.
     */
    protected void addNode(Node newNode) {
        // Duplicates are allowed, since nothing checks whether the node is already present.
        getNodeList().add(newNode);
    }

    protected ArrayList m_nodeList = null;
}
