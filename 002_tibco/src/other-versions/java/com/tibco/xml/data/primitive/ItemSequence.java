/*
 * Holds an ordered, growable list of XmlItem values and streams them to an XmlSequenceHandler. add
 * appends into an array that starts with two slots and doubles when full; size, the set tests and
 * serialize use only the first count entries. The static fields supply shared empty, NaN, zero,
 * one and minus-one sequences.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;

import org.xml.sax.SAXException;

public class ItemSequence implements XmlSequence {

    public static final XmlSequence EMPTY = EmptySequence.getInstance();

    public static final XmlSequence NaN =
        XsDouble.NaN;

    public static final XmlSequence ZERO =
        new XsInt(0);
    
    public static final XmlSequence ONE =
        new XsInt(1);

    public static final XmlSequence MINUS_ONE =
        new XsInt(-1);

    
    private static final int INITIAL_CAPACITY = 2;
    
    private XmlItem[] items = new XmlItem[INITIAL_CAPACITY];
    private int count = 0;
    
    public ItemSequence() {}
    
    /**
     * Rejects a null array with IllegalArgumentException; null entries inside the array are added
     * as they are.
     */
    public ItemSequence(XmlAtomicValue[] atoms) {
        if(atoms != null) {
            for(int i = 0; i < atoms.length; i++) {
                add(atoms[i]);
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Grows when count reaches the length, so two slots become 4, then 8; a zero-length array
     * becomes 1.
     */
    public void add(XmlItem item) {
        if(count >= items.length) {
            // Double the array size
            XmlItem[] old = items;
            items = new XmlItem[items.length == 0 ? 1 : items.length*2];
            System.arraycopy(old, 0, items, 0, old.length);
        }
        items[count++] = item;
    }
    
    /**
     * Sets the used slots to null so the items are no longer referenced, but keeps the current
     * capacity.
     */
    public void clear() {
        for(int i = 0; i < count; i++) {
            items[i] = null;
        }
        count = 0;
    }
    
    public int size() {
        return count;
    }
    
    /**
     * There is no check against count: an index from count up to the capacity returns null, and
     * one at or beyond the capacity throws ArrayIndexOutOfBoundsException.
     */
    public XmlItem getItem(int index) {
        return items[index];
    }

    public boolean isEmpty() {
        if (count == 0)
            return true;
        else
            return false;
    }

    public boolean isSingleton() {
        if (1 == count)
            return true;
        else
            return false;
    }

    /**
     * True only when the sequence is non-empty and no item is an XmlAtomicValue; an empty sequence
     * gives false.
     */
    public boolean isNodeSet() {
        boolean isNode = false;
        for (int i=0; i<count; ++i) {
            XmlItem item = items[i];
            if (item instanceof XmlAtomicValue) {
                return false;
            }
            else {
                isNode = true;
            }
        }
        return isNode;
    }

    /**
     * True only when the sequence is non-empty and no item is an XmlTreeNode; an empty sequence
     * gives false.
     */
    public boolean isAtomSet() {
        boolean isAtom = false;
        for (int i=0; i<count; ++i) {
            XmlItem item = items[i];
            if (item instanceof XmlTreeNode) {
                return false;
            }
            else {
                isAtom = true;
            }
        }
        return isAtom;
    }

    /**
     * An empty sequence still emits a start and end sequence pair, so the handler sees an empty
     * sequence. Otherwise each item serializes itself in order, with no enclosing sequence events.
     */
    public void serialize(XmlSequenceHandler streamable) throws SAXException {
        if (count == 0) {
            streamable.startSequence();
            streamable.endSequence();
        }
        // Optimized for singleton case
        else if (1 == count) {
            items[0].serialize(streamable);
        }
        else {
            for (int i=0; i<count; i++) {
                items[i].serialize(streamable);
            }
        }
    }

}
