/*
 * Wraps a plain Iterator as a TmWithParamIterator, forwarding hasNext, next and remove and casting
 * each element returned by next to TmWithParam.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;

import java.util.Iterator;

/**
 * 
 * Class WithParamIteratorImpl
 */
final class WithParamIteratorImpl implements TmWithParamIterator {
    private final Iterator delegate;

    /** Default Constructor 
     * @param iterator
     *    */
    public WithParamIteratorImpl(Iterator iterator) {
        this.delegate = iterator;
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
    
    public TmWithParam next() {
        // Throws ClassCastException if the wrapped iterator yields an element that is not a
        // TmWithParam.
        return (TmWithParam)this.delegate.next();
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    
    public void remove() {
        // Removal acts on the wrapped iterator's underlying collection.
        this.delegate.remove();
    }
}
