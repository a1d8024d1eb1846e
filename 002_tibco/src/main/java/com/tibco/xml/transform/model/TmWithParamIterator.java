package com.tibco.xml.transform.model;

/**
 * Typed iterator whose next() returns TmWithParam directly, with no cast needed.
 */
public interface TmWithParamIterator
{
    /**
     * Return true if the iteration has more items.
     */
    public boolean hasNext();

    /**
     * Return the next item in the iteration.
     */
    public TmWithParam next();

    /**
     * Remove the last item returned by next().
     */
    public void remove();
}
