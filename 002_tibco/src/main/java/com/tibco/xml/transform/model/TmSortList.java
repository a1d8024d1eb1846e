package com.tibco.xml.transform.model;

/**
 * Ordered TmSort collection addressed by index; remove(int) returns the removed item, whereas the
 * inherited remove(item) returns a boolean.
 */
public interface TmSortList extends TmSortCollection
{
    /**
     * Get the item at the specified index in the list.
     */
    public TmSort get(int index);

    /**
     * Set the item at the specified index in the list.
     */
    public TmSort set(int index, TmSort item);

    /**
     * Return the index of an item in the list.
     */
    public int indexOf(TmSort item);

    /**
     * Insert an item at the specified index into the list.
     */
    public void add(int index, TmSort item);

    /**
     * Remove the item at the specified index from the list.
     */
    public TmSort remove(int index);
}
