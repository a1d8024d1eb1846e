/*
 * Returns an Adom's entries as alternating key and value: keys come from the given list in order,
 * and the call after each key returns that key's value from getValue, or from getAdom when
 * getValue gives null or throws. pendingKey holds the key between the two calls, keeping hasNext
 * true until its value is returned.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.Iterator;
import java.util.List;

public class AdomIterator implements Iterator {

    public AdomIterator(Adom adom, List keys) {
        super();
        this.adom = adom;
        this.keys = keys.iterator();
    }

    public boolean hasNext() {
        return this.pendingKey != null || this.keys.hasNext();
    }

    public Object next() {
        if (this.pendingKey == null) {
            pendingKey = (String)this.keys.next();
            return pendingKey;

        } else {
            Object o = null;
            try {
                o = this.adom.getValue(this.pendingKey);
            } catch (Throwable ignore) {
            }
            if (o == null) {
                o = this.adom.getAdom(this.pendingKey);
            }
            pendingKey = null;
            return o;
        }
    }

    public void remove() {
    }

    protected Adom adom;
    protected Iterator keys;
    protected String pendingKey = null;
}
