package com.tibco.xml.transform.model;

/**
 * Typed iterator whose next() returns TmSort directly, with no cast needed.
 */
public interface TmSortIterator
{
    /**
     * Return true if the iteration has more items.
     */
    public boolean hasNext();

    /**
     * Return the next item in the iteration.
     */
    public TmSort next();

    /**
     * Remove the last item returned by next().
     */
    public void remove();
}
