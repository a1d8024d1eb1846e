package com.tibco.xml.runtime.data;

/**
 * Acts as a source for a stream of URL data.
 */
public interface UrlEventSource {
    /**
     * Adds the specified consumer to the list of URL data callbacks.
     * @param consumer The consumer to add.
     */
    public void addUrlListener(UrlListener consumer);
    /**
     * Removes the specified consumer from the list of URL data callbacks.
     * @param consumer The consumer to remove.
     */
    public void removeUrlListener(UrlListener consumer);
}
