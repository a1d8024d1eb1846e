package com.tibco.xml.transform.node;

/**
 * Iterates over PathHolder entries.
 */
public interface Cursor {

    /**
     * Check hasNext() before each call to next().
     */
    public boolean hasNext();

    /**
     * @return the next PathHolder
     */
    public PathHolder next();

    /**
     * reset the cursor
     */
    public void reset();
}
