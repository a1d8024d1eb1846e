/*
 * Exposes a raw Iterator as a StringIterator by casting each element to String. hasNext, next and
 * remove go straight to the wrapped iterator, so that iterator's own removal and
 * concurrent-modification rules apply.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterator;

import java.util.Iterator;

class StringSetIterator implements StringIterator {

    private final Iterator iterator;

    public StringSetIterator( Iterator iterator ) {
        this.iterator = iterator;
    }

    /**
     * @see StringIterator#remove()
     */
    public void remove() {
        iterator.remove();
    }

    /**
     * @see StringIterator#hasNext()
     */
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * @see StringIterator#next()
     */
    public String next() {
        // A non-String element raises ClassCastException at this point.
        return (String) iterator.next();
    }

}
