/*
 * Adapts a plain java.util.Iterator to TmWhenIterator, forwarding every call and casting each
 * element to TmWhen.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;

import java.util.Iterator;

/**
 * 
 * Class WhenIteratorImpl
 */
final class WhenIteratorImpl implements TmWhenIterator {
    private final Iterator delegate;

    /** Default Constructor 
     * @param delegate
     *    */
    public WhenIteratorImpl(Iterator delegate) {
        this.delegate = delegate;
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    
    public boolean hasNext() {
        return this.delegate.hasNext();
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    
    public TmWhen next() {
        // The cast throws ClassCastException if the underlying collection holds anything other
        // than a TmWhen.
        return (TmWhen) this.delegate.next();
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    
    public void remove() {
        // Removal goes straight through to the wrapped iterator and so to its backing collection.
        this.delegate.remove();
    }
}
