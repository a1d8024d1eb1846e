package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.Iterator;
import java.util.List;

/** An iterator over a set of named fields in an Adom */
public class NamedContentIterator implements Iterator {
    protected Adom theAdom;
    protected Iterator names;
    protected String nextName = null;

    /**
     * @param theAdom the Adom to read the fields from
     * @param names the names of the fields
     */
    public NamedContentIterator(Adom theAdom, List names) {
        // Each name yields two entries: the name, then its value.
        this.theAdom = theAdom;
        this.names = names.iterator();
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return nextName != null || names.hasNext();
    }


    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        if (nextName == null) {
            nextName = (String)names.next();
            return nextName;
        } else {
            Object ret = null;
            // Any Throwable from getValue, Errors included, is swallowed. A null result, thrown or
            // returned, falls through to getAdom.
            try {
                ret = theAdom.getValue(nextName);
            } catch (Throwable t) {
                // getValue may not be supported; fall back to getAdom below
            }
            if (ret == null) {
                ret = theAdom.getAdom(nextName);
            }
            // Reset so the next call reads the next name.
            nextName = null;
            return ret;
        }
    }

    public void remove() {
        //noop
    }

}
