/*
 * A base for empty XmlSequence values: every query answers as the empty sequence would, any item
 * lookup throws, and serialization sends a bare start and end pair.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

import org.xml.sax.SAXException;

/**
 * Reports size zero and empty, yet is neither a singleton, a node set nor an atom set.
 */
abstract class AbstractEmptySequence implements XmlSequence {

    public XmlItem getItem(int idx) {
        // There is no valid index, so every call throws.
        throw new ArrayIndexOutOfBoundsException();
    }
    public boolean isEmpty() {
        return true;
    }
    public boolean isSingleton() {
        return false;
    }
    public boolean isNodeSet() {
        return false;
    }
    public boolean isAtomSet() {
        return false;
    }
    /**
     * size 0 agrees with isEmpty, so a loop over getItem bounded by size never calls it.
     */
    public int size() {
        return 0;
    }
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // Start and end are still sent so a handler sees an empty sequence rather than nothing.
        handler.startSequence();
        handler.endSequence();
    }
}
