package com.tibco.xml.transform.model;

/**
 * Typed iterator whose next() returns TmWhen directly, with no cast needed.
 */
public interface TmWhenIterator
{
    /**
     * Return true if the iteration has more items.
     */
    public boolean hasNext();

    /**
     * Return the next item in the iteration.
     */
    public TmWhen next();

    /**
     * Remove the last item returned by next().
     */
    public void remove();
}
