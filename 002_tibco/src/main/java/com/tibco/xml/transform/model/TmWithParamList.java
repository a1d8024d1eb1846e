package com.tibco.xml.transform.model;

/**
 * Ordered TmWithParam collection addressed by index; remove(int) returns the removed item, whereas
 * the inherited remove(item) returns a boolean.
 */
public interface TmWithParamList extends TmWithParamCollection
{
    /**
     * Get the item at the specified index in the list.
     */
    public TmWithParam get(int index);

    /**
     * Set the item at the specified index in the list.
     */
    public TmWithParam set(int index, TmWithParam item);

    /**
     * Return the index of an item in the list.
     */
    public int indexOf(TmWithParam item);

    /**
     * Insert an item at the specified index into the list.
     */
    public void add(int index, TmWithParam item);

    /**
     * Remove the item at the specified index from the list.
     */
    public TmWithParam remove(int index);
}
