package com.tibco.xml.transform.model;

/**
 * Typed iteration over TmWhen items, so callers need no cast from a raw Iterator.
 */
public interface TmWhenIterable
{
    /**
     * Return an iterator through the collection.
     */
    public TmWhenIterator iterator();
}
