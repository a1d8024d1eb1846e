package com.tibco.xml.xquery.model;

/**
 * An iterable for returning variables.
 */
public interface QmVariableIterable {

    /**
     * @return a new variable iterator
     */
    public QmVariableIterator iterator();

}
