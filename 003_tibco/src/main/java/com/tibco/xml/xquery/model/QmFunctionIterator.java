package com.tibco.xml.xquery.model;

/**
 * Iterator for returning functions.
 */
public interface QmFunctionIterator {

    /**
     * @return true if there is another function available in the iteration
     */
    public boolean hasNext();

    /**
     * @return the next available function
     */
    public QmFunction next();

    /**
     * Remove the current function that was last returned by {@link #next()}
     */
    public void remove();

}
