package com.tibco.xml.transform.model;

/**
 * Ordered TmWhen collection addressed by index; remove(int) returns the removed item, whereas the
 * inherited remove(item) returns a boolean.
 */
public interface TmWhenList extends TmWhenCollection
{
    /**
     * Get the item at the specified index in the list.
     */
    public TmWhen get(int index);

    /**
     * Set the item at the specified index in the list.
     */
    public TmWhen set(int index, TmWhen item);

    /**
     * Return the index of an item in the list.
     */
    public int indexOf(TmWhen item);

    /**
     * Insert an item at the specified index into the list.
     */
    public void add(int index, TmWhen item);

    /**
     * Remove the item at the specified index from the list.
     */
    public TmWhen remove(int index);
}
