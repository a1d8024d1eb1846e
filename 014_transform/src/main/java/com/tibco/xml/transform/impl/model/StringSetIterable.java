/*
 * Adapts a java.util.Set to StringIterable. Each iterator() call wraps a new iterator over the set
 * in a StringSetIterator, so every element must be a String.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterable;
import com.tibco.util.StringIterator;

import java.util.Iterator;
import java.util.Set;

class StringSetIterable implements StringIterable {

    /**
     * Kept by reference, so changes to the set show in iterators created later.
     */
    private final Set set;

    public StringSetIterable( Set set ) {
        this.set = set;
    }

    /**
     * @see StringIterable#iterator()
     */
    public StringIterator iterator() {
        Iterator iter = set.iterator();
        return new StringSetIterator( iter );
    }
}
