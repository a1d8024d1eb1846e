/*
 * Wraps a raw Iterator so that the sort list can hand out a TmSortIterator, casting each element
 * to TmSort on the way out.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortIterator;

import java.util.Iterator;

final class SortIteratorImpl implements TmSortIterator {
    private final Iterator delegate;
    
    public SortIteratorImpl(final Iterator _delegate) {
        delegate = _delegate;
    }
    
    public boolean hasNext() {
        return delegate.hasNext();
    }
    
    /**
     * A ClassCastException here means a non-TmSort object reached the underlying collection.
     */
    public TmSort next() {
        return (TmSort) delegate.next();
    }
    
    public void remove() {
        delegate.remove();
    }
    
}
