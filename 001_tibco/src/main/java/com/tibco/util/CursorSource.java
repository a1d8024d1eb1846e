package com.tibco.util;

/**
 * An object that represents an object source which can provide cursor to access
 * values.
 * 
 */
public interface CursorSource {
    /**
     * Method to get Cursor.
     * 
     * @return Cursor for the data
     */
    public Cursor cursor();
}
