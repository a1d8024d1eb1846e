package com.tibco.xml.transform.model;

/**
 * Forward-only iteration over TmNodes, with removal through remove.
 */
public interface TmNodeIterator {
	boolean hasNext();
	TmNode next();
    /**
     * Removes the current object from the thing being iterated.
     */
	void remove();
}
