/*
 * Implements a sequence with no items: every size and shape query reports empty, indexing fails
 * for each index, and serialization emits only the sequence boundaries.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

import org.xml.sax.SAXException;

/**
 * Shared base class for empty sequences.
 */
abstract class AbstractEmptyXmlSequence implements XmlSequence {

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#getItem(int)
     */
    public XmlItem getItem(int i) {
        // Index 0 fails too, since there is no item at any position.
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isEmpty()
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isSingleton()
     */
    public boolean isSingleton() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isNodeSet()
     */
    public boolean isNodeSet() {
        // Both isNodeSet and isAtomSet are false, so an empty sequence counts as neither kind.
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isAtomSet()
     */
    public boolean isAtomSet() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#size()
     */
    public int size() {
        return 0;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void serialize(XmlSequenceHandler serializer) throws SAXException {
        // Start and end are still sent so the handler receives a complete empty sequence rather
        // than no events.
        serializer.startSequence();
        serializer.endSequence();
    }

}
