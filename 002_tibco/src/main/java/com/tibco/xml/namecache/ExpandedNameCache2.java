package com.tibco.xml.namecache;

/**
 * An ExpandedNameCache whose cached names can be dropped.
 */
public interface ExpandedNameCache2 extends ExpandedNameCache {
    /**
     * Forgets the cached names.
     */
    void purge();
}
