package com.tibco.xml.xquery.model;

/**
 * Iterator for returning variables.
 */
public interface QmVariableIterator {

    /**
     * @return true if there is another variable available in the iteration
     */
    public boolean hasNext();

    /**
     * @return the next available variable
     */
    public QmVariable next();

    /**
     * Remove the current variable that was last returned by {@link #next()}
     */
    public void remove();

}
