package com.tibco.xml.transform.model;

/**
 * Typed iteration over TmSort items, so callers need no cast from a raw Iterator.
 */
public interface TmSortIterable {
    /**
     * Return an iterator through the collection.
     */
    public TmSortIterator iterator();
}
