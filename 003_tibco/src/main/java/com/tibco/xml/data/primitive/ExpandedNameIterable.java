package com.tibco.xml.data.primitive;

/**
 * A container with the ability to return an iterator over itself.
 */
public interface ExpandedNameIterable {

    /**
     * Produce a new iterator for this container. There is no requirement
     * for iterators provided by different calls to <code>iterator()</code>
     * to be independent.
     */
    public ExpandedNameIterator iterator();
}
