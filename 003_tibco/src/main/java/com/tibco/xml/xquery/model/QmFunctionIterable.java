package com.tibco.xml.xquery.model;

/**
 * An iterable for returning functions.
 */
public interface QmFunctionIterable {

    /**
     * @return a new function iterator
     */
    public QmFunctionIterator iterator();

}
