/*
 * Provides the sequence side of a one-item value that is its own item: the size is 1, the only
 * item is the object itself, and it reports itself as a set of atoms, not nodes. Subclasses supply
 * the serialization, the item kind and the typed value.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Abstract base class for a SingletonSequence which does not actually implement
 * XmlTypedValue
 *
 */
abstract class AbstractSingletonXmlSequence implements XmlSequence, XmlItem {

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#getItem(int)
     */
    public XmlItem getItem(int i) {
        // Only index 0 is valid and returns this; any other index, negative ones included, throws
        // ArrayIndexOutOfBoundsException.
        if (i == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isEmpty()
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isSingleton()
     */
    public boolean isSingleton() {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isNodeSet()
     */
    public boolean isNodeSet() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#isAtomSet()
     */
    public boolean isAtomSet() {
        // Hard-coded true while isNodeSet is false, so every subclass reports itself as atoms
        // unless it overrides these.
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#size()
     */
    public int size() {
        return 1;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public abstract void serialize(XmlSequenceHandler serializer) throws SAXException;

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getItemKind()
     */
    public abstract XmlItemKind getItemKind();
    
    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getTypedValue()
     */
    public abstract XmlTypedValue getTypedValue();
}
