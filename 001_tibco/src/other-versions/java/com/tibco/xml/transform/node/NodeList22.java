/*
 * Index-based access to mutable nodes: get, replace, insert and remove by position, and find a
 * node's index.
 */
package com.tibco.xml.transform.node;

/**
 * A list of mutable nodes
 * 
 */
public interface NodeList22 extends AttributeSet {
    MutableNode getAt(int index);
    MutableNode replaceAt(int index, MutableNode v);
    int indexOfEntry(MutableNode name);
    void insertAt(int index, MutableNode v);
    MutableNode removeAt(int index);
}
