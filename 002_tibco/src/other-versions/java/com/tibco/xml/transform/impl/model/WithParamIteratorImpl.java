/*
 * Wraps a raw Iterator so callers get TmWithParam values. WithParamListImpl.iterator supplies its
 * list's iterator here, next casts each element, and remove deletes the last returned element from
 * that backing list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;

import java.util.Iterator;

final class WithParamIteratorImpl implements TmWithParamIterator {
    private final Iterator iterator;

    /**
     * Constructor.
     */
    public WithParamIteratorImpl(final Iterator iter) {
        this.iterator = iter;
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    /**
     * @see java.util.Iterator#next()
     */
    public TmWithParam next() {
        return (TmWithParam) this.iterator.next();
    }

    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        this.iterator.remove();
    }
}
