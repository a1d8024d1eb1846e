package com.tibco.xml.xquery.expr;

import java.util.Iterator;

/**
 * Adapter for a Java iterator over <code>ExprException2</code> instances.
 */
class IteratorAdapter implements ErrorIterator {

    /** The underlying iterator */
    private final Iterator it;

    /**
     * Valid only after nextError, and only if the underlying iterator supports removal.
     */
    public void removeCurrent() {
        it.remove();
    }

    public boolean hasMore() {
        return it.hasNext();
    }

    public ExprException2 nextError() {
        // A non-ExprException2 element in the underlying iterator fails here with
        // ClassCastException.
        return (ExprException2) it.next();
    }

    /**
     * Constructs an <code>IteratorAdapter</code>.
     */
    public IteratorAdapter(final Iterator it) {
        this.it = it;
    }

}
