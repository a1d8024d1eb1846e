/*
 * Adapts a raw Iterator to TmNodeIterator. hasNext and remove are forwarded unchanged. next casts
 * each element to TmNode, so any other element type fails with ClassCastException.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNodeIterator;

import java.util.Iterator;

final class NodeIteratorImpl implements TmNodeIterator {
    private final Iterator i;

    /**
     * Constructor.
     */
    public NodeIteratorImpl(Iterator i) {
        this.i = i;
    }
    
    public boolean hasNext() {
        return i.hasNext();
    }

    public TmNode next() {
        return (TmNode) i.next();
    }

    public void remove() {
        i.remove();
    }
}
