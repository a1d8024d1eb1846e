/*
 * Represents xs:base64Binary values as byte arrays held by ByteArrayAtomicValue. Text is decoded
 * by parseBase64Binary or compile. Every string form (castAsString, both serialized forms, the
 * legacy form and static toString) encodes the bytes with the same Base64 call. Equality compares
 * byte contents, and compareTo yields only EQUAL or UNDEFINED because binary values have no order.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlUberType;

import java.util.Arrays;

/**
 * Implementation of xs:base64Binary in XML data model
 */
public class XsBase64Binary extends ByteArrayAtomicValue implements
		XmlAtomicValue3 {

	public final static ExpandedName NAME =
		ExpandedName.makeName(
			"http://www.w3.org/2001/XMLSchema",
			"base64Binary");

	public XsBase64Binary(byte[] data) {
		super(data);
	}

	public static byte[] parseBase64Binary(String s) throws XmlAtomicValueParseException {
		try {
			byte[] data = com.tibco.xml.data.primitive.values.Base64.decodeBytes(s);
			return data;
		} catch (RuntimeException x) {
			throw new XmlAtomicValueParseException(s, NAME, x);
		}
	}

	public static XsBase64Binary compile(String s) throws XmlAtomicValueParseException {
		return new XsBase64Binary(parseBase64Binary(s));
	}

	@Override
	public XmlUberType getUberType() {
		return UT.BASE64_BINARY;
	}


	@Override
	public ExpandedName getTypeName() {
		return NAME;
	}


	@Override
	public boolean isEqualOrDerived(ExpandedName typeName) {
		if (typeName.equals(XsBase64Binary.NAME)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isUnknownType() {
        return false;
    }

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof XsBase64Binary) {
			XsBase64Binary other = (XsBase64Binary) o;
			// Compares contents, so instances built from separate arrays holding the same bytes
			// are equal.
			return Arrays.equals(this.m_bytes, other.m_bytes);
		}
		return false;
	}
	@Override
	public XmlCompareKind compareTo(XmlAtomicValue v, XmlAtomicValueCompareContext c) throws XmlAtomicValueCastException {
		// Binary values are only equal or not; no less-than or greater-than result is ever
		// produced.
		if (equals(v, c)) // Note the c is incorrect, need the runtime context
	        return XmlCompareKind.EQUAL;
	    else
	        return XmlCompareKind.UNDEFINED;
	}

	@Override
	public boolean equals(XmlAtomicValue v, XmlAtomicValueCompareContext c) {
		if (v == this)
			return true;
		// Accepts any value whose uber type is base64Binary and compares its bytes; after that
		// check a cast exception is not expected and is rethrown unchecked.
		if (v.isA(UT.BASE64_BINARY)) {
			try {
				return Arrays.equals(m_bytes, v.castAsBase64Binary());
			} catch (XmlAtomicValueCastException e) {
				// should never happen
				throw new RuntimeException();
			}
		}
		return false;
	}
	@Override
	public boolean isNaN() {
		return false;
	}

	/**
	 * Get the string serialized form.
	 */
	@Override
	public String getSerializedForm(SerializationContext sctxt) {
		byte[] data = m_bytes;
		return Base64.encodeBytesOptionalBreaks(data, true);
	}

	/**
	 * Get the string legacy serialized form.
	 */
	@Override
	public String getLegacySerializedForm(SerializationContext sctxt) {
		byte[] data = m_bytes;
		return Base64.encodeBytesOptionalBreaks(data, true);
	}

	@Override
	public String castAsString() {
		byte[] data = m_bytes;
		return Base64.encodeBytesOptionalBreaks(data, true);
	}

	@Override
	public byte[] castAsBase64Binary() {
		// Hands back the held array itself, not a copy, so changes made by the caller alter this
		// value.
		return m_bytes;
	}

	/**
	 * Get the string serialized form.
	 */
	@Override
	public String getSerializedForm(NamespaceToPrefixResolver nsctxt) {
		byte[] data = m_bytes;
		return Base64.encodeBytesOptionalBreaks(data, true);
	}

	public static String toString(byte[] data) {
		return Base64.encodeBytesOptionalBreaks(data, true);
	}


}
