/*
 * Lets an item serve as its own one-element sequence: index 0 returns the item itself, size is 1,
 * and it reports as a non-empty atom set, not a node set.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

abstract class SingleItemSequence implements XmlItem, XmlSequence {
    public XmlItem getItem(int i) {
        if(i == 0) {
            return this;
        }
        // Any index other than 0, negatives included, throws.
        throw new ArrayIndexOutOfBoundsException();
    }
    public boolean isEmpty() {
        return false;
    }
    public boolean isSingleton() {
        return true;
    }
    public boolean isNodeSet() {
        return false;
    }
    public boolean isAtomSet() {
        return true;
    }
    public int size() {
        return 1;
    }
}
