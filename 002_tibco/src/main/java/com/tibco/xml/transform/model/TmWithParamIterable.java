package com.tibco.xml.transform.model;

/**
 * Typed iteration over TmWithParam items, so callers need no cast from a raw Iterator.
 */
public interface TmWithParamIterable
{
    /**
     * Return an iterator through the collection.
     */
    public TmWithParamIterator iterator();
}
