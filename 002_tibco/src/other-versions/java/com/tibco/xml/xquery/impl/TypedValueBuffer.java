/*
 * Collects typed values in append order and, when asked, joins them into one typed value. The last
 * atom of each value and the first atom of the next are merged into a single BoundaryAtom. Values
 * sit in a growable array that clear resets, and toTypedValue reads that array without changing
 * it. The static join applies the same merge to just two values.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.constructors.ValueSequence;

/**
 * Buffers appended XmlTypedValues and joins them into a single XmlTypedValue
 * in toTypedValue, merging the atoms at each boundary.
 */
public class TypedValueBuffer implements ValueSequence {

    private static final int INITIAL_CAPACITY = 2;

    /**
     * Starts with two slots and doubles when full; only the first count slots hold live values.
     */
    private XmlTypedValue[] values = new XmlTypedValue[INITIAL_CAPACITY];

    private int count = 0;

    /**
     * remove all emitted Xml Values
     */
    public void clear() {
        // An array that has grown is swapped for a fresh two-slot array. A default-size array is
        // kept, and later appends overwrite its old entries.
        if (this.values.length > INITIAL_CAPACITY) {
            this.values = new XmlTypedValue[INITIAL_CAPACITY];
        }
        this.count = 0;
    }

    public void append(XmlTypedValue typedValue) {
        // Doubling when full gives 2, 4, 8 slots, so the third append copies the first two values
        // into a four-slot array.
        if (this.count >= this.values.length) {
            XmlTypedValue[] tmp = this.values;
            this.values = new XmlTypedValue[this.values.length * 2];
            System.arraycopy(tmp, 0, this.values, 0, tmp.length);
        }
        this.values[this.count ++] = typedValue;
    }

    /**
     * Return the XmlTypedValue resulting from the appended XmlTypedValues.
     * @return the joined value
     */
    public XmlTypedValue toTypedValue() {
        if (this.count == 0) {
            return AtomSequence.EMPTY;
        }
        // A single value is returned as it is, with no merging.
        if (1 == this.count) {
            return this.values[0];
        }

        // previous holds the first finished atom until a second one appears, and sequence holds
        // the result once there are two or more. boundary holds the latest atom, which is still
        // open to merging with the next value's first atom.
        AtomSequence sequence = null;
        XmlAtomicValue previous = null;
        XmlAtomicValue boundary = null;

        for (int i = 0; i < this.count; i ++) {
            XmlTypedValue value = this.values[i];
            int size = value.size();
            for (int j = 0; j < size; j ++) {
                XmlAtomicValue atom = value.getAtom(j);
                // boundary child atom
                if( j == 0 ) {
                    // The first atom of a value is merged with the pending atom. A value with no
                    // atoms adds nothing, so [a], [], [b] still gives BoundaryAtom(a, b).
                    if (boundary == null) {
                        boundary = atom;
                    } else {
                        boundary = new BoundaryAtom(boundary, atom);
                    }
                } else {
                    // Any later atom closes the pending one, which moves into previous or the
                    // sequence before this atom becomes pending.
                    if (previous == null) {
                        previous = boundary;

                    } else {
                        if (sequence == null) {
                            sequence = new AtomSequence();
                            sequence.append((XmlTypedValue) previous);
                            sequence.append(boundary);

                        } else {
                            sequence.append(boundary);
                        }
                    }
                    boundary = atom;
                }
            }
        }

        // The last pending atom is flushed the same way after the loop. For example, [a,b], [c],
        // [d,e] gives a, BoundaryAtom(BoundaryAtom(b,c),d), e.
        if (boundary != null) {
            if (previous == null) {
                previous = boundary;

            } else {
                if (sequence == null) {
                    sequence = new AtomSequence();
                    sequence.append((XmlTypedValue) previous);
                    sequence.append(boundary);

                } else {
                    sequence.append(boundary);
                }
            }
        }

        if (sequence != null) {
            return sequence;
        }
        if (previous != null) {
            return previous;
        }
        return AtomSequence.EMPTY;
    }

    /**
     * Applies the same merge to exactly two values. An empty side returns the other unchanged, and
     * two single atoms give one BoundaryAtom. Otherwise [a,b] and [c,d] give a, BoundaryAtom(b,c),
     * d.
     */
    public static XmlTypedValue join(XmlTypedValue source1, XmlTypedValue source2) {
        int size1 = source1.size();
        int size2 = source2.size();
        if (size1 == 0) {
            return source2;
        }
        if (size2 == 0) {
            return source1;
        }
        if (1 == size1 && 1 == size2) {
            return new BoundaryAtom(source1.getAtom(0), source2.getAtom(0));
        }
        AtomSequence result = new AtomSequence();
        
        for (int i = 0, end=size1 - 1; i < end; i ++) {
            result.append(source1.getAtom(i));
        }
        result.append(new BoundaryAtom(source1.getAtom(size1 - 1), source2.getAtom(0)));
        for (int i = 1; i < size2; i ++) {
            result.append(source2.getAtom(i));
        }
        return result;
    }
}
