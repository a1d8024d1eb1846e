package com.tibco.xml.runtime.data;

/**
 * Acts as a source for a stream of string data.
 */
public interface StringEventSource {
    /**
     * Adds the specified consumer to the list of string data callbacks.
     * @param consumer The consumer to add.
     */
    public void addStringListener(StringListener consumer);
    /**
     * Removes the specified consumer from the list of string data callbacks.
     * @param consumer The consumer to remove.
     */
    public void removeStringListener(StringListener consumer);
}
