/*
 * Holds binary data for the XML Schema base64Binary type, keeping the bytes in the m_bytes field
 * of its AbstractBinary base. Text comes in through parseBase64Binary or compile, which decode
 * with Base64Codec and turn any RuntimeException into an XmlAtomicValueParseException naming this
 * type. Every string form goes back out through Base64Codec.encodeBase64 with the same flag.
 * Equality compares byte contents, and compareTo reports only EQUAL or UNDEFINED.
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
 * Represents the XML Schema xst:base64Binary type
 * 
 */
public class XsBase64Binary extends AbstractBinary implements XmlAtomicValue3 {
    
    /** QName */
    public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "base64Binary");
    
    /**
     * Decodes a base 64 string.
     */
    public static byte[] parseBase64Binary(final String toBeParsed)
            throws XmlAtomicValueParseException {
        try { 
            return Base64Codec.decodeBase64(toBeParsed);
        } catch (RuntimeException e) {
            // The decoder's RuntimeException is kept as the cause, so callers see a checked parse
            // failure that carries the input text and this type's name.
            throw new XmlAtomicValueParseException(toBeParsed, NAME, e);
        }
    }

    /**
     * Creates a value from a base 64 string.
     */
    public static XsBase64Binary compile(String toBeParsed)
            throws XmlAtomicValueParseException {
        // Decoding happens first, so a malformed string throws before any instance is built.
        return new XsBase64Binary(parseBase64Binary(toBeParsed));
    }

    /** 
     * {@inheritDoc}
     */
    public XmlUberType getUberType() {
        return UT.BASE64_BINARY;
    }
        
    /**
     * @see com.tibco.xml.data.primitive.values.AbstractXmlPrimitiveType#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName declaredTypeExpandedName) {
        if (declaredTypeExpandedName.equals(NAME)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object atomicValue) {
        if (atomicValue == this) {
            return true;
        } else if (atomicValue instanceof XsBase64Binary) {
            XsBase64Binary that = (XsBase64Binary) atomicValue;
            // Arrays.equals compares the lengths and then each byte, and treats two null arrays as
            // equal; for example {1,2} equals {1,2} but not {1,2,0}.
            return Arrays.equals(this.m_bytes, that.m_bytes);
        } 
        return false;
    }
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue3#compareTo(XmlAtomicValue, XmlAtomicValueCompareContext)
     */
    public XmlCompareKind compareTo(XmlAtomicValue v2, XmlAtomicValueCompareContext context)
    throws XmlAtomicValueCastException {
        // Delegates to the context-aware equals, so any unequal pair, a value of another type
        // included, yields UNDEFINED and never LESS or GREATER.
        if (equals(v2, context)) {
            return XmlCompareKind.EQUAL;
        } else {
            return XmlCompareKind.UNDEFINED;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(XmlAtomicValue atomicValue, XmlAtomicValueCompareContext context) {
        if (atomicValue == this) {
            return true;
        } else if (atomicValue.isA(UT.BASE64_BINARY)) {
            try {
                return Arrays.equals(this.m_bytes ,atomicValue.castAsBase64Binary());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        } 
       
        return false;
    }
    
    /**
     * Method isNaN
     * @return false
     */
    public boolean isNaN() {
        return false;
    }

    /**
     * @return base 64 encoding
     */
    public String getSerializedForm(SerializationContext context) {
        // Serialization, legacy serialization, castAsString and the resolver form all make the
        // same encodeBase64 call, so they produce identical text.
        return Base64Codec.encodeBase64(m_bytes, true);
    }
    
    /**
     * @return base 64 encoding
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return Base64Codec.encodeBase64(m_bytes, true);
    }

    /**
     * @return base 64 encoding
     */
    
    public String castAsString() {
        return Base64Codec.encodeBase64(m_bytes, true);
    }

    /**
     * @return byte[]
     */
    public byte[] castAsBase64Binary() {
        // Returns the field's array reference, not a copy, so writes by the caller change this
        // value and what equals sees.
        return m_bytes;
    }
    
    /**
     * @return base 64 encoding
     */
    public String getSerializedForm(NamespaceToPrefixResolver nst2p) {
        return Base64Codec.encodeBase64(m_bytes, true);
    }
    
    /**
     * @return base 64 encoding
     */
    public static String toString(byte[] bytes) {
        // Encodes raw bytes without building an instance, using the same flag as the instance
        // methods, so both give the same text for the same bytes.
        return Base64Codec.encodeBase64(bytes, true);
    }
    
    /**
     * Constructor
     * @param value
     */
    public XsBase64Binary(byte[] value) {
        super(value);
    }
}
