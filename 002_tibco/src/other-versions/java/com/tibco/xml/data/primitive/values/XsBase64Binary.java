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
 * Class representing a <code>base64Binary</code> value.
 * 
 */
public class XsBase64Binary extends AbstractByteArrayValue implements XmlAtomicValue3 {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "base64Binary");
	
	public XsBase64Binary(byte[] aBytes) {
		super(aBytes);
	}

	public static byte[] parseBase64Binary(String s) throws XmlAtomicValueParseException
	{
		try
		{
			// Any runtime failure in the decoder is reported as a parse error naming base64Binary.
			return Base64Codec2.decode(s);
		}
		catch (RuntimeException e)
		{
			throw new XmlAtomicValueParseException(s, NAME, e);
		}
	}

	/**
	 * Create an atomic value from its string representation.
	 * 
	 * @param s the string representation of the atomic value.
	 * @return the XsBase64Binary atomic value of the string representation.
	 */
	public static XsBase64Binary compile(String s) throws XmlAtomicValueParseException {
		return new XsBase64Binary(parseBase64Binary(s));
	}

	/**
	 * Get the primitive type that is the uber type for this atomic value.
	 * Uber types are those fundamental types defined by the
	 * <a href="http://www.w3.org/TR/xmlschema-2/#built-in-primitive-datatypes" target="spec">
	 * <code>XML Schema Part 2: Datatypes</code> specification.</a>
	 * In most cases this is the defined uber type.
	 * For qname with a bad prefix, and unknown primitives it is the unknown type.
	 * 
	 * @return the primitive type (uber type) of the atomic value.
	 */
	public XmlUberType getUberType() {
		return UT.BASE64_BINARY;
	}

	/**
	 * Get the <em>effective datatype</em> of this value.
	 * For qnames with bad prefixes, this will be the unknown type.
	 * @return the expanded name of the <em>effective datatype</em> of this value.
	 */
	public ExpandedName getTypeName() {
		return NAME;
	}

	/**
	 * Check whether the (data) type of this value is equal to or derived
	 * from a given datatype.  Unknown types are never equal to any known
	 * type.  See:
	 * <a href="http://www.w3.org/TR/xmlschema-2/#isDerivedFrom" target="spec">
	 * <code>http://www.w3.org/TR/xmlschema-2/#isDerivedFrom</code></a>.
	 *
	 * @param  aType  the datatype to be checked for equality or derivation.
	 * @return <code>true</code> if the (data) type of this value is equal to
	 *         or derived from the given type.
	 */
	public boolean isEqualOrDerived(ExpandedName aType) {
		if (aType.equals(NAME)) {
			return true;
		}
		return false;
	}

	/**
	 * Check if this XmlTypedValue is of the special &quot;unknown type&quot;.
	 * @return <code>true</code> if this XmlTypedValue is of the special
	 * &quot;unknown type&quot;, <code>false</code> otherwise.
	 */
	public boolean isUnknownType() {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object aOther) {
		if (aOther == this) {
			return true;
		} else if (aOther instanceof XsBase64Binary) {
			XsBase64Binary myOther = (XsBase64Binary)aOther;
			// Two values are equal when their decoded bytes match, whatever text they were parsed
			// from.
			return Arrays.equals(m_bytes, myOther.m_bytes);
		}
		
		return false;
	}

	public XmlCompareKind compareTo(XmlAtomicValue aOther, XmlAtomicValueCompareContext aContext) throws XmlAtomicValueCastException {
		// There is no ordering for binary values, so the result is only EQUAL or UNDEFINED.
		if (equals(aOther, aContext)) {
			return XmlCompareKind.EQUAL;
		}
		return XmlCompareKind.UNDEFINED;
	}

	public boolean equals(XmlAtomicValue aOther, XmlAtomicValueCompareContext aContext) {
		if (aOther == this) {
			return true;
		}
		// Values of any other uber type are never equal, even with the same bytes.
		if (aOther.isA(UT.BASE64_BINARY)) {
			try {
				return Arrays.equals(m_bytes, aOther.castAsBase64Binary());
			}
			catch (XmlAtomicValueCastException e) {
				// the other value is base64Binary, this can't happen.
				throw new RuntimeException();
			}
		}
		else {
			return false;
		}
	}

	public boolean isNaN() {
		return false;
	}

	public String getSerializedForm(SerializationContext aContext) {
		// Every string form uses this same encoding, so they all agree.
		return Base64Codec2.encode(m_bytes, true);
	}

	@Override
	public String getLegacySerializedForm(SerializationContext aContext) {
		return Base64Codec2.encode(m_bytes, true);
	}
	
	public String castAsString() {
		return Base64Codec2.encode(m_bytes, true);
	}
	
	@Override
	public byte[] castAsBase64Binary() {
		// Returns the held array itself; callers must not modify it.
		return m_bytes;
	}

	public String getSerializedForm(NamespaceToPrefixResolver aContext) {
		return Base64Codec2.encode(m_bytes, true);
	}

    /**
     * Uses the same encoding as the instance string forms.
     */
    public static String toString(byte[] aBytes) {
        return Base64Codec2.encode(aBytes, true);
	}

}
