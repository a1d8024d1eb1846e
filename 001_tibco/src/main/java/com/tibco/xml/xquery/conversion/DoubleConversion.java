/*
 * Converts a sequence to a double; the lax flag decides whether an empty sequence or a failed cast
 * yields NaN or an ExprException, and whether a sequence of several items is read from its first
 * atom or rejected.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprException;

/**
 * <p>
 * Conversion to a Double.
 */
public final class DoubleConversion { 
	public static double toDouble(XmlSequence sequence,XmlNodeTest nodeTest,boolean lax) throws ExprException {
		int size = sequence.size();
		if (size==0) {
			if (lax) {
				return Double.NaN;
			} else {
				throw new ExprException(new IllegalArgumentException("sequence is empty"));
			}
		} else if (1 == size) {
			// Size is checked on the raw sequence before atomizing, so the one item here may be a
			// node whose typed value supplies the atom.
			XmlAtomicValue atom = TypedValues2.typedValue(sequence,nodeTest,lax).getAtom(0);
			try {
				return atom.castAsDouble();
			} catch (XmlAtomicValueCastException e) {
				if (lax) {
					return Double.NaN;
				} else {
					throw new ExprException(e);
				}
			}
		} else {
			if (lax) {
				XmlAtomicValue atom = TypedValues2.typedValue(sequence,nodeTest,lax).getAtom(0);
				try {
					return atom.castAsDouble();
				} catch (XmlAtomicValueCastException e) {
					return Double.NaN;
				}
			} else {
				throw new ExprException(new IllegalArgumentException("sequence contains multiple entries"));
			}
		}
	}

}
