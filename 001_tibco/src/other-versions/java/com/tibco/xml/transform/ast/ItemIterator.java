/*
 * Presents a java.util.Iterator as a NodeCursor, casting each element to ExtendedNode2 and
 * forwarding hasMore and remove.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.ExtendedNode2;
import com.tibco.xml.transform.node.NodeCursor;

import java.util.Iterator;

/**
 * Adapts a java.util.Iterator to a NodeCursor.
 */
final class ItemIterator implements NodeCursor {
    private final Iterator iterator;
    public boolean hasMore() { return iterator.hasNext(); }
    /**
     * An element of any other type raises ClassCastException here.
     */
    public ExtendedNode2 next() { return (ExtendedNode2) iterator.next(); }
    public void remove() { iterator.remove(); }
    public ItemIterator(Iterator iterator) {
        this.iterator = iterator;
    }
}
