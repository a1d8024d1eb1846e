/*
 * Wraps a raw Iterator as a TmTopLevelElementIterator, casting each element to TmTopLevelElement
 * as it is returned.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;

import java.util.Iterator;

final class TopLevelElementIteratorImpl implements TmTopLevelElementIterator {
    private final Iterator delegate;

    public TopLevelElementIteratorImpl(final Iterator _delegate) {
        delegate = _delegate;
    }


    public boolean hasNext() {
        return delegate.hasNext();
    }

    /**
     * Throws ClassCastException if the underlying collection holds something other than a
     * TmTopLevelElement.
     */
    public TmTopLevelElement next() {
        return (TmTopLevelElement) delegate.next();
    }

    public void remove() {
        delegate.remove();
    }

}
