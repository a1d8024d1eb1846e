package com.tibco.xml.transform.model;

/**
 * For class types that allow iterating over their TmNode members.
 * 
 */
public interface TmNodeIterable {
    /**
     * Returns an iterator over this object's TmNode members.
     */
    TmNodeIterator iterator();
}
