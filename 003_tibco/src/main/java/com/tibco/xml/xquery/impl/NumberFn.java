/*
 * Converts a sequence to an XsNumber and returns NaN, not an exception, for empty input,
 * unconvertible values and unparsable text. Node sets are reduced to their string value and parsed
 * as a double; for atom sequences only the first item is converted. A tree node is first atomized
 * and must yield exactly one atom. That atom is then mapped by its uber-type to a numeric wrapper,
 * so byte, short, int, long, integer and decimal values keep their own wrapper instead of being
 * widened to double.
 */
package com.tibco.xml.xquery.impl;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsShort;

public class NumberFn {
	public static XsNumber evaluate(XmlSequence seq, XmlNodeTest nameTest, boolean legacyMode) {
		// Empty input yields NaN, the same result as the other failure paths of this method.
		if (seq.isEmpty()) {
			return XsDouble.NaN;
		} else if (seq.isNodeSet()) {
			try{
				// Parse failures already become NaN inside parseDouble; the catch also maps any
				// RuntimeException from StringFn to NaN.
				String str = StringFn.evaluate(seq, legacyMode, nameTest, null);
				return parseDouble(str);
			}
			catch (RuntimeException e){
				return XsDouble.NaN;
			}
		} else if (seq.isAtomSet()) {
			return itemToNumber(seq.getItem(0), nameTest, legacyMode);
		} else {
            throw new RuntimeException(); 
		}
	}

    /**
     * Converts a sub-type of <code>XmlItem</code> into a number.
     * @param item The item object to convert
     * @return The converted number value
     */
    private static XsNumber itemToNumber(XmlItem item, XmlNodeTest nameTest, boolean legacyMode) {
        // Tree nodes are atomized before conversion; every other item is treated as an atomic
        // value.
        if (item instanceof XmlTreeNode) {
            // atomize tree node then convert
            return nodeToNumber((XmlTreeNode)item, nameTest, legacyMode); 
        } else {
            // it must be an atom
            return atomToNumber((XmlAtomicValue)item, legacyMode);
        }
    }
    
    /**
     * Converts a node to a Number  object, or NaN if it cannot be converted.
     */
    private static XsNumber nodeToNumber(XmlTreeNode node, XmlNodeTest nameTest, boolean legacyMode) {
        // Atomize the node.
        XmlTypedValue atoms = AtomizeFn.evaluate(node, nameTest, legacyMode);
        // Zero atoms, or more than one, give NaN; a node that atomizes to two atoms converts to
        // NaN rather than to its first value.
        if (atoms.isEmpty()) {
            // a sequence of no nodes
            return XsDouble.NaN;
        } else if (atoms.isSingleton()) {
            return atomToNumber(atoms.getAtom(0), legacyMode);
        } else {
            // a sequence of multiple nodes
            return XsDouble.NaN;
        }
    }

	private static XsNumber atomToNumber(XmlAtomicValue atom, boolean legacyMode) {
		XmlUberType ut = atom.getUberType();
		// Exact double is checked before the subtype chain. The isA tests below run in order and
		// the first match wins, so reordering them, for example putting DECIMAL above BYTE,
		// changes which wrapper class comes back.
		if (UT.DOUBLE == ut) {
			if (atom instanceof XsDouble) {
				return (XsDouble) atom;
			}
			try {
				double d = atom.castAsDouble();
				return XsDouble.makeDouble(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.BYTE)) {
			// An atom that already is the wrapper class is returned unchanged; otherwise its value
			// is cast and wrapped, and a cast failure yields NaN. Each numeric branch repeats
			// this.
			if (atom instanceof XsByte) {
				return (XsByte) atom;
			}
			try {
				byte d = atom.castAsByte();
				return new XsByte(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.SHORT)) {
			if (atom instanceof XsShort) {
				return (XsShort) atom;
			}
			try {
				short d = atom.castAsShort();
				return new XsShort(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.INT)) {
			if (atom instanceof XsInt) {
				return (XsInt) atom;
			}
			try {
				int d = atom.castAsInt();
				return new XsInt(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.LONG)) {
			if (atom instanceof XsLong) {
				return (XsLong) atom;
			}
			try {
				long d = atom.castAsLong();
				return new XsLong(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.INTEGER)) {
			if (atom instanceof XsInteger) {
				return (XsInteger) atom;
			}
			try {
				BigInteger d = atom.castAsInteger();
				return new XsInteger(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.DECIMAL)) {
			if (atom instanceof XsDecimal) {
				return (XsDecimal) atom;
			}
			try {
				BigDecimal d = atom.castAsDecimal();
				return new XsDecimal(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.DOUBLE)) {
			if (atom instanceof XsDouble) {
				return (XsDouble) atom;
			}
			try {
				double d = atom.castAsDouble();
				return XsDouble.makeDouble(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.FLOAT)) {
			if (atom instanceof XsFloat) {
				return (XsFloat) atom;
			}
			try {
				float d = atom.castAsFloat();
				return new XsFloat(d);
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.BOOLEAN)) {
			try {
				// In legacy mode true gives the shared ONE constant and false gives ZERO;
				// otherwise the atom's castAsNumber supplies the value.
				if (legacyMode) {
					return atom.castAsBoolean() ? XsDouble.ONE : XsDouble.ZERO;
				} else {
					return atom.castAsNumber();
				}
			} catch (XmlAtomicValueCastException e) {
				return XsDouble.NaN;
			}
		} else if (ut.isA(UT.STRING)) {
			String s = atom.castAsString();
			return parseDouble(s);
		} else {
			// any other type: parse its string form
			String s = atom.castAsString();
			// All remaining types are parsed from their string form, so an atom with text "abc"
			// converts to NaN.
			return parseDouble(s);
		}
	}
	
	private static XsNumber parseDouble(String str){
		// XsDouble.compile decides which lexical forms are accepted; its parse exception becomes
		// NaN instead of propagating.
		try {
			return XsDouble.compile(str);
		} catch (XmlAtomicValueParseException e) {
			return XsDouble.NaN;
		}	
	}
}
