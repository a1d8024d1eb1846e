package com.tibco.xml.transform.model;

/**
 * This collection corresponds to the W3C XML Schema complex type TmSortCollection.
 * <p>
 * Java content class for the nested-class definition within TmSort.
 */
public interface TmSortCollection extends TmSortIterable
{
    /**
     *  Get the number of items in the collection.
     */
    public int size();

    /**
     *  Return true if the collection is empty.
     */
    public boolean isEmpty();

    /**
     *  Return true if the collection contains an item.
     */
    public boolean contains(TmSort item);

    /**
     *  Return an array containing all items in this collection.
     */
    public TmSort[] toArray();

    /**
     *  Add an item to the collection.
     */
    public boolean add(TmSort item);

    /**
     *  Remove an item from the collection.
     */
    public boolean remove(TmSort item);

    /**
     *  Remove all items from the collection.
     */
    public void clear();
}
