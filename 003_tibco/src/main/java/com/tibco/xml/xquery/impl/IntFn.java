package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

/**
 * Converts a single-entry sequence to an int by atomizing it and
 * casting the atom.
 */
public final class IntFn {
	/**
	 * Empty input and input with several entries both raise ExprException.
	 */
	public static int evaluate(XmlSequence seq, XmlNodeTest nameTest, boolean legacyMode) throws ExprException {
        if(seq.isEmpty()) throw new ExprException(new IllegalArgumentException("sequence is empty"));
		// Atomize the node.
		XmlTypedValue atoms = AtomizeFn.evaluate(seq, nameTest, legacyMode);
		// The singleton test is made on the input sequence, not on the atomized result. A single
		// node that atomizes to several atoms converts only its first.
		if (seq.isSingleton()) {
		    XmlAtomicValue atom = atoms.getAtom(0); 
		    try {
				return atom.castAsInt();
			} catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
		} else {
            // a sequence of multiple nodes
            throw new ExprException(new IllegalArgumentException("sequence contains multiple entries"));
        }
	}
}
