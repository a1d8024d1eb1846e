package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

/**
 * Calculates serialized values according to the Serialized modes <p>
 * Only handles a single typed value (atomized sequence) at a time.
 */
public class SerializedValueConversion {
	
	/**
	 * Atoms are separated by single spaces. An empty value gives "", never null.
	 */
	public static String toStringValue(XmlTypedValue atoms, SerializationContext nsResolver) {
		
		long size=atoms.size();
		
		if (0==size) {
			return "";
		} else if (1==size) {
			return atomString(atoms.getAtom(0),nsResolver);
		} else {
			StringBuffer buf = new StringBuffer();
			buf.append(atomString(atoms.getAtom(0),nsResolver));
			for (int i=1; i<size; i++) {
				buf.append(" ");
				buf.append(atomString(atoms.getAtom(i),nsResolver));
			}
			return buf.toString();
		}
	}

	/**
	 * Returns the string value of an atomic item
	 *
	 * @param atom the atomic item
	 * @param nsResolver the serialization context
	 * @return the serialized form of the atomic item
	 * @throws RuntimeException if specified numeric item cannot be converted.
	 */
	private static String atomString(final XmlAtomicValue atom, SerializationContext nsResolver) {
		// Exact uber types are tested first, then derived ones. Doubles and floats, and their
		// subtypes, use the XPath 1.0 serializer. Every other type, untyped included, uses
		// getSerializedForm with nsResolver.
		XmlUberType uberType=atom.getUberType();
		if (UT.BOOLEAN == uberType) {
			return atom.getSerializedForm(nsResolver);
		} else if (UT.STRING == uberType) {
			return atom.getSerializedForm(nsResolver);
		} else if (UT.DOUBLE == uberType) {
			try {
				double d = atom.castAsDouble();
				return XPath10Serializer.getInstance().formatDouble(d);
			} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
				// Cast failures become an unchecked exception without a message.
				throw new RuntimeException();
			}
		} else if (UT.FLOAT == uberType) {		
				try {
					float f = atom.castAsFloat();
					return XPath10Serializer.getInstance().formatFloat(f);
				} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
					throw new RuntimeException();
				}
		} else if(UT.UNKNOWN == uberType) {
			return atom.getSerializedForm(nsResolver);		
		} else if (uberType.isA(UT.DOUBLE)) {
			try {
				double d = atom.castAsDouble();
				return XPath10Serializer.getInstance().formatDouble(d);
			} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
				throw new RuntimeException();
			}
		} else if (uberType.isA(UT.FLOAT)) {
				try {
					float f = atom.castAsFloat();		
					return XPath10Serializer.getInstance().formatFloat(f);
				} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
					throw new RuntimeException();
				}
		} else {
			return atom.getSerializedForm(nsResolver);
		}
	}
	
}
