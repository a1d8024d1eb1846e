package com.tibco.xml.transform.node;

/**
 * Interface for a node that contains a list of Item instances.
 * 
 */
public interface NodeResultList extends ActionGroup {
    
    /**
     * Get the item at the given index.
     * @param index the index of the item to return
     * @return the item at the given index
     */
    Item getItemAt(int index);
    
    
    /**
     * Replace the element at the specified position in this list with the
     * specified element.
     *
     * @param i index of element to replace.
     * @param node element to be stored at the specified position.
     * @return the element previously at the specified position.
     *
     */
    Item replaceItemAt(int i, Item node);


    /**
     * Returns the index in this list of the specified element.
     * @param node the element to look up.
     * @return the index of the element.
     */
    int indexOfItem(Item node);

    /**
     * Inserts the specified element at the specified position in this list.
     *
     * @param i index at which the specified element is to be inserted.
     * @param node element to be inserted.
     */
    void insertItemAt(int i, Item node);


    /**
     * Removes the element at the specified position in this list.
     * Returns the element that was removed from the list.
     *
     */
    Item removeItemAt(int i);

}
