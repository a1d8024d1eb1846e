package com.tibco.xml.transform.node;

/**
 * Specialized interface for nodes that contain instances of Node2.
 * 
 */
public interface NodeSequence3 extends ItemGroup {
    /**
     * Get the node instance at the given index.
     * @param index the index of the node to return
     * @return the node instance at the given index
     */
    Node2 getItemAt(int index);
    
    
    /**
     * Replace the element at the specified position in this list with the
     * specified element.
     *
     * @param i index of element to replace.
     * @param node element to be stored at the specified position.
     * @return the element previously at the specified position.
     *
     */
    Node2 replaceItemAt(int i, Node2 node);


    /**
     * Returns the index in this list of the specified element.
     * @param node the element to look up.
     * @return the index of the element.
     */
    int indexOfItem(Node2 node);

    /**
     * Inserts the specified element at the specified position in this list.
     *
     * @param i index at which the specified element is to be inserted.
     * @param node element to be inserted.
     */
    void insertItemAt(int i, Node2 node);


    /**
     * Removes the element at the specified position in this list.
     * Returns the element that was removed from the list.
     *
     */
    Node2 removeItemAt(int i);
}
