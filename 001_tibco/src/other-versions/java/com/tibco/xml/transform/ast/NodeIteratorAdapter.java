/*
 * Adapts a java.util.Iterator to FlagHolder. isSet reports hasNext, next casts each element to
 * SortKey, and remove fails wherever the wrapped iterator does not support removal.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.FlagHolder;
import com.tibco.xml.transform.node.SortKey;

import java.util.Iterator;

final class NodeIteratorAdapter implements FlagHolder {
    private final Iterator iterator;

    public boolean isSet() { return iterator.hasNext(); }
    public SortKey next() { return (SortKey) iterator.next(); }
    public void remove() { iterator.remove(); }

    public NodeIteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }
}
