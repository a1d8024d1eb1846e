package com.tibco.xml.transform.model;

/**
 * This collection corresponds to the W3C XML Schema complex type TmTopLevelElementCollection.
 * <p>
 * Java content class for the nested-class definition within TmTransform.
 */
public interface TmTopLevelElementCollection
    extends TmTopLevelElementIterable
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
    public boolean contains(TmTopLevelElement item);

    /**
     *  Return an array containing all items in this collection.
     */
    public TmTopLevelElement[] toArray();

    /**
     *  Add an item to the collection.
     */
    public boolean add(TmTopLevelElement item);

    /**
     *  Remove an item from the collection.
     */
    public boolean remove(TmTopLevelElement item);

    /**
     *  Remove all items from the collection.
     */
    public void clear();
}
