/*
 * Adapts a raw Iterator to QmFunctionIterator by forwarding each call and casting each element to
 * QmFunction, so a non-function element makes next throw a ClassCastException.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionIterator;

import java.util.Iterator;

/**
 * A QmFunctionIterator over a plain iterator of functions.
 */
final class FunctionIteratorImpl implements QmFunctionIterator {

    private final Iterator iterator;

    FunctionIteratorImpl(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public QmFunction next() {
        return (QmFunction) iterator.next();
    }

    public void remove() {
        iterator.remove();
    }
}
