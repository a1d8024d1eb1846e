package com.tibco.util;

/**
 * Represents a cursor to traverse the data
 * 
 */
public interface Cursor {

    /**
     * Reset cursor to the starting point
     */
    public void reset();

    /**
     * Whether the cursor has more element to go
     * 
     * @return true if cursor has more element to go, false otherwise
     */
    public boolean hasNext();

    /**
     * Get the next value from the cursor position
     * 
     * @return next value or null
     */
    public String next();
}
