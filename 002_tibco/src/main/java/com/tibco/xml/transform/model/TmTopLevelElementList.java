package com.tibco.xml.transform.model;

/**
 * Ordered top-level element collection addressed by index; remove(int) returns the removed
 * element, whereas the inherited remove(item) returns a boolean.
 */
public interface TmTopLevelElementList extends TmTopLevelElementCollection
{
    /**
     * Get the item at the specified index in the list.
     */
    public TmTopLevelElement get(int index);

    /**
     * Set the item at the specified index in the list.
     */
    public TmTopLevelElement set(int index, TmTopLevelElement item);

    /**
     * Return the index of an item in the list.
     */
    public int indexOf(TmTopLevelElement item);

    /**
     * Insert an item at the specified index into the list.
     */
    public void add(int index, TmTopLevelElement item);

    /**
     * Remove the item at the specified index from the list.
     */
    public TmTopLevelElement remove(int index);
}
