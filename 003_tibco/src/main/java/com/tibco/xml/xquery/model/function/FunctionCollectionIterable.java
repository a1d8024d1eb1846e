/*
 * Adapts a collection of functions to QmFunctionIterable by wrapping each new iterator of that
 * collection in a FunctionIteratorImpl.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunctionIterable;
import com.tibco.xml.xquery.model.QmFunctionIterator;

import java.util.Collection;

/**
 * Iterates through all the functions
 */
class FunctionCollectionIterable implements QmFunctionIterable {
    private final Collection functions;

    /**
     * Constructor.
     */
    FunctionCollectionIterable(Collection functions) {
        // The collection is kept by reference, not copied, so each iterator sees its contents as
        // they are when iterator() is called.
        this.functions = functions;
    }
    
    /**
     * {@inheritDoc}
     */
    public QmFunctionIterator iterator() {
        return new FunctionIteratorImpl(functions.iterator());
    }
}
