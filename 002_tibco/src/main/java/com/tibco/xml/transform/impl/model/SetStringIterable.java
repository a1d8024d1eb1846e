package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterable;
import com.tibco.util.StringIterator;

import java.util.Iterator;
import java.util.Set;

/**
 * Wrap a Set as a StringIterable.
 */
class SetStringIterable implements StringIterable {
    private final Set strings;

    /**
     * Constructor.
     *
     * @param strings the set of strings to wrap
     */
    public SetStringIterable(Set strings) {
        this.strings = strings;
    }

    /*
     * @see com.tibco.util.StringIterable#iterator()
     */
    public StringIterator iterator() {
        // Each call gives a fresh iterator over the live set; the set must hold only Strings.
        Iterator i = strings.iterator();
        return new IteratorStringIterator(i);
    }
}
