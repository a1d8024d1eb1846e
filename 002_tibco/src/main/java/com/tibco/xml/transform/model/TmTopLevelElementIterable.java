package com.tibco.xml.transform.model;

/**
 * Typed iteration over top-level elements, so callers need no cast from a raw Iterator.
 */
public interface TmTopLevelElementIterable
{
    /**
     * Return an iterator through the collection.
     */
    public TmTopLevelElementIterator iterator();
}
