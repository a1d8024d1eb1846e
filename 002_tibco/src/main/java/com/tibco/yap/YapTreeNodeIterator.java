/*
 * Wraps a raw Iterator so callers get YapTreeNode elements without casting.
 */
package com.tibco.yap;

import java.util.Iterator;

/**
 * Iterates the nodes of a node collection.
 */
public final class YapTreeNodeIterator {
    private final Iterator iterator;

    public YapTreeNodeIterator(final Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public YapTreeNode next() {
        // The cast throws ClassCastException if the wrapped iterator yields anything other than a
        // YapTreeNode.
        return (YapTreeNode) iterator.next();
    }
}
