/*
 * Atomizes a sequence and casts only its first atom to hexBinary bytes. An empty atomization and a
 * failed cast both become an ExprException, so callers handle one checked exception type.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

/**
 * Converts the first atomized value of a sequence into hexBinary bytes.
 */
public final class CoerceToHexBinary {
    
    public static byte[] evaluate(XmlSequence seq, XmlNodeTest nameTest, boolean legacyMode) throws ExprException {
        XmlTypedValue atoms = AtomizeFn.evaluate(seq, nameTest, legacyMode);
        if (atoms.isEmpty()) {
            throw new ExprException("empty-sequence cannot be converted to hexBinary");
        }
        // Atoms after the first are ignored; a two-atom result gives the bytes of atom 0 only.
        XmlAtomicValue atom = atoms.getAtom(0);
        try {
            return atom.castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

}
