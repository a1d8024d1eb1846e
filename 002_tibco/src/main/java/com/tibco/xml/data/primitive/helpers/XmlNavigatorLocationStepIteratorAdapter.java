/*
 * Wraps a raw Iterator so it can be used as an XmlNavigatorLocationStepIterator, passing every
 * call straight to the wrapped iterator and keeping no other state.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;

import java.util.Iterator;

final class XmlNavigatorLocationStepIteratorAdapter implements
        XmlNavigatorLocationStepIterator {

    private final Iterator iterator;

    public XmlNavigatorLocationStepIteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    public void remove() {
        iterator.remove();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public XmlNavigatorLocationStep next() {
        // An element that is not an XmlNavigatorLocationStep makes this cast throw
        // ClassCastException.
        return (XmlNavigatorLocationStep) iterator.next();
    }
}
