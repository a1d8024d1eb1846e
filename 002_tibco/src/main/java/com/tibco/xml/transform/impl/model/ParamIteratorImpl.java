/*
 * Adapts a raw Iterator to TmParamIterator. hasNext and remove are forwarded unchanged. next casts
 * each element to TmParam, so any other element type fails with ClassCastException.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;

import java.util.Iterator;

final class ParamIteratorImpl implements TmParamIterator {
    private final Iterator i;

    /**
     * Constructor.
     */
    public ParamIteratorImpl(Iterator i) {
        this.i = i;
    }
    
    public boolean hasNext() {
        return i.hasNext();
    }

    public TmParam next() {
        return (TmParam) i.next();
    }

    public void remove() {
        i.remove();
    }
}
