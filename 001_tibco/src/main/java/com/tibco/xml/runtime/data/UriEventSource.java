package com.tibco.xml.runtime.data;

/**
 * Acts as a source for a stream of URI data.
 */
public interface UriEventSource {
    /**
     * Adds the specified consumer to the list of URI data callbacks.
     * @param consumer The consumer to add.
     */
    public void addUriListener(UriListener consumer);
    /**
     * Removes the specified consumer from the list of URI data callbacks.
     * @param consumer The consumer to remove.
     */
    public void removeUriListener(UriListener consumer);
}
