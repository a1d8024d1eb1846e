package com.tibco.xml.transform.model;

/**
 * Typed iterator whose next() returns TmTopLevelElement directly, with no cast needed.
 */
public interface TmTopLevelElementIterator
{
    /**
     * Return true if the iteration has more items.
     */
    public boolean hasNext();

    /**
     * Return the next item in the iteration.
     */
    public TmTopLevelElement next();

    /**
     * Remove the last item returned by next().
     */
    public void remove();
}
