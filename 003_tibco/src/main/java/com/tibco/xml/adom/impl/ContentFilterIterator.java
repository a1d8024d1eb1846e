package com.tibco.xml.adom.impl;

import java.util.Iterator;

/**
 * An iterator filtered by name
 */
public class ContentFilterIterator implements Iterator {

    /** The unfiltered iterator */
    protected Iterator unfiltered;
    /** The name to match */
    protected String name;
    /** The next object */
    protected Object next;

    /**
     * The wrapped iterator must yield alternating name and value entries with String names. The
     * constructor already reads ahead to the first match.
     */
    public ContentFilterIterator(Iterator delegate, String name) {
        this.unfiltered = delegate;
        this.name = name;
        getNext();
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        // A null next marks the end, so a null value stored under a matching name also ends the
        // iteration.
        if (next != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        Object tmp = next;
        getNext();
        return tmp;
    }

    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        // no-op
    }

    /** Gets the next object from the unfiltered iterator */
    protected void getNext() {
        // Steps one pair at a time: the name is compared and its value is either kept or skipped,
        // so only even positions are treated as names.
        while (unfiltered.hasNext()) {
            if (((String) unfiltered.next()).equals(name)) {
                next = unfiltered.next();
                return;
            } else {
                unfiltered.next();
            }
        }
        next = null;
    }

}
