/*
 * Reduces a flat key, value, key, value iterator to the values whose key equals name, always
 * holding the next match in current; advance runs in the constructor and after each next. For
 * pairs a=1, b=2, a=3 and name a, it yields 1 then 3.
 */
package com.tibco.xml.adom.impl;

import java.util.Iterator;

/**
 * Iterator for enumerating the values of named contents
 * <p/>
 */
public class NamedContentIterator implements Iterator {

    public NamedContentIterator(Iterator source, String name) {
        this.source = source;
        this.name = name;
        advance();
    }

    public boolean hasNext() {
        return this.current != null;
    }

    public Object next() {
        Object tmp = this.current;
        advance();
        return tmp;

    }

    public void remove() {
    }

    protected void advance() {
        while (this.source.hasNext()) {
            if (((String)this.source.next()).equals(this.name)) {
                this.current = this.source.next();
                return;
            } else {
                this.source.next();
            }
        }
        this.current = null;
    }

    protected Iterator source;
    protected String name;
    protected Object current;
}
