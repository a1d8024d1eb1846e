/*
 * Presents a raw java.util.Iterator as a TmExceptionIterator by casting each element to
 * TmException. Its remove acts on the wrapped iterator's source.
 */
package com.tibco.xml.transform.exceptions;

import java.util.Iterator;

class TmExceptionIteratorAdapter implements TmExceptionIterator {

    private final Iterator iterator;

    public TmExceptionIteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    public void remove() {
        iterator.remove();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public TmException next() {
        return (TmException) iterator.next();
    }
}
