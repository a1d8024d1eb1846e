package com.tibco.xml.transform.model;

/**
 * This collection corresponds to the W3C XML Schema complex type TmWhenCollection.
 * <p>
 * Java content class for the nested-class definition within TmChoose.
 */
public interface TmWhenCollection extends TmWhenIterable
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
    public boolean contains(TmWhen item);

    /**
     *  Return an array containing all items in this collection.
     */
    public TmWhen[] toArray();

    /**
     *  Add an item to the collection.
     */
    public boolean add(TmWhen item);

    /**
     *  Remove an item from the collection.
     */
    public boolean remove(TmWhen item);

    /**
     *  Remove all items from the collection.
     */
    public void clear();
}
