/*
 * Adapts a raw Iterator to the StringIterator interface. Each call passes straight through to the
 * wrapped iterator. next casts each element to String, so a non-String element fails with
 * ClassCastException.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterator;

import java.util.Iterator;

/**
 * Iterator that wraps another iterator (but with Strings casts).
 *
 */
class IteratorStringIterator implements StringIterator {

    private final Iterator iterator;

    public IteratorStringIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    public void remove() {
        iterator.remove();

    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public String next() {
        return (String) iterator.next();
    }
}
