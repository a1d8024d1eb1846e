package com.tibco.xml.transform.node;

/**
 * Provides a node cursor.
 * 
 */
public interface CheckHolder {
    /**
     * Returns a cursor over ExtendedNode2 items.
     */
    NodeCursor getCheck();
}
