/*
 * Collects typed values in a growable array and, on toTypedValue, flattens them into one typed
 * value. The last atom of each appended value is merged with the first atom of the next into a
 * BoundaryAtom. The static join applies the same merge to exactly two values.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.codecs.TypedValueBuilder;

/**
 * A sequence builder that handles AtomSequence properly
 */
public class TypedValueBuffer implements TypedValueBuilder {
    
    private final static int INITIAL_CAPACITY = 2;
    
    /**
     * Slots 0 to count-1 hold the appended values; the array doubles when full, going 2, 4, 8.
     */
    private XmlTypedValue[] values = new XmlTypedValue[INITIAL_CAPACITY];
    private int count = 0;
    
    @Override
    public void clear() {
        // A grown array is dropped for a fresh two-slot one; a small array is reused, and only
        // count resets.
        if (values.length > INITIAL_CAPACITY) {
            values = new XmlTypedValue[INITIAL_CAPACITY];
        }
        count = 0;
    }
    
    @Override
    public void append(XmlTypedValue value) {
        if (count >= values.length) {
            XmlTypedValue[] oldValues = values;
            values = new XmlTypedValue[values.length * 2];
            System.arraycopy(oldValues, 0, values, 0, oldValues.length);
        }
        values[count++] = value;
    }

    // TODO unit test
    @Override
    public XmlTypedValue toTypedValue() {
        // A single appended value is returned as is, with no merging or copying.
        if (count == 0) return AtomSequence.EMPTY;
        if (1 == count) return values[0];
        AtomSequence atomSequence = null;
        XmlAtomicValue first = null;
        XmlAtomicValue prev = null;
        // prev holds the atom still open to merging. It is flushed into first, or into a lazily
        // made sequence, when a later atom of the same value arrives. Appending "a" and then "b c"
        // gives prev = Boundary(a,b), then first = Boundary(a,b) and prev = c. The result is
        // [Boundary(a,b), c]. A value with no atoms changes nothing, so "a", then empty, then "b"
        // still merge.
        for (int i = 0; i < count; i++) {
            XmlTypedValue atoms = values[i];
            int atomCount = atoms.size();
            for (int k = 0; k < atomCount; k++) {
                XmlAtomicValue a = atoms.getAtom(k);
                if (k == 0) {
                    // adjacent values merge at their boundary
                    prev = (prev == null) ? a : new BoundaryAtom(prev, a);
                } else {
                    if (first == null) {
                        first = prev;
                    } else if (atomSequence == null) {
                        atomSequence = new AtomSequence();
                        atomSequence.append((XmlTypedValue) first);
                        atomSequence.append(prev);
                    } else {
                        atomSequence.append(prev);
                    }
                    prev = a;
                }
            }
        }
        // Flushes the last open atom; if it is the only one, it is returned alone rather than in a
        // sequence.
        if (prev != null) {
            if (first == null) {
                first = prev;
            } else if (atomSequence == null) {
                atomSequence = new AtomSequence();
                atomSequence.append((XmlTypedValue) first);
                atomSequence.append(prev);
            } else {
                atomSequence.append(prev);
            }
        }
        if (atomSequence != null) return atomSequence;
        if (first != null) return first;
        return AtomSequence.EMPTY;
    }
    
    // TODO unit test
    public static XmlTypedValue join(XmlTypedValue x, XmlTypedValue y) {
        int xcount = x.size();
        int ycount = y.size();
        // An empty side returns the other value unchanged.
        if (xcount == 0) return y;
        if (ycount == 0) return x;
        if (1 == xcount && 1 == ycount) return new BoundaryAtom(x.getAtom(0), y.getAtom(0));
        AtomSequence atomSequence = new AtomSequence();
        for (int i = 0, ilen = xcount-1; i < ilen; i++) {
            XmlAtomicValue xi = x.getAtom(i);
            atomSequence.append(xi);
        }
        // Only x's last and y's first atoms merge: x=[a,b] and y=[c,d] give [a, Boundary(b,c), d].
        XmlAtomicValue prev = new BoundaryAtom(x.getAtom(xcount-1), y.getAtom(0));
        atomSequence.append(prev);
        for (int i = 1, ilen = ycount; i < ilen; i++) {
            XmlAtomicValue yi = y.getAtom(i);
            atomSequence.append(yi);
        }
        return atomSequence;
    }

}
