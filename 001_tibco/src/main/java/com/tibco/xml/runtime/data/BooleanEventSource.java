package com.tibco.xml.runtime.data;

/**
 * Acts as a source for a stream of <code>boolean</code> values.
 */
public interface BooleanEventSource {
    /**
     * Adds the specified consumer to the list of boolean valued data
     * callbacks.
     * @param consumer The consumer to add.
     */
    public void addBooleanListener(BooleanListener consumer);
    /**
     * Removes the specified consumer from the list of boolean valued data
     * callbacks.
     * @param consumer The consumer to remove.
     */
    public void removeBooleanListener(BooleanListener consumer);
}
