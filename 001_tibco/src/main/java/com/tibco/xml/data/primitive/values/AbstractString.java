/*
 * Implements an atomic value over a non-null string. The text is both its string value and its
 * serialized form, and each cast hands the text to the matching Xs parser. Parse failures are
 * rethrown as XmlAtomicValueCastException carrying the parser's target type and cause. Float and
 * double instead return NaN, and castAsNumber tries integer, then decimal, then double. Equality,
 * hashing and ordering look only at the text, so values of different subclasses with the same text
 * are equal.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.UrlEncoder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Base class for atomic values backed by a string.
 */
public abstract class AbstractString extends AbstractXmlAtomicValue implements XmlAtomicValue2 {
    
    /**
     * Never null, because the constructor rejects null; every method relies on that without
     * checking.
     */
    protected final String m_value;

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getUberType()
     */
    public abstract XmlUberType getUberType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#length()
     */
    public int length() {
        // The count comes from UrlEncoder.countCodePoints rather than from String.length.
        String s = m_value;
        return UrlEncoder.countCodePoints(s);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
     */
    public abstract ExpandedName getTypeName();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public String getSerializedForm(NamespaceToPrefixResolver context) {
        // The text is written out unchanged in every serialized form; no escaping or namespace
        // mapping happens here.
        return m_value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(SerializationContext context) {
        return m_value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return m_value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // Plain text needs no namespace declarations, so the shared empty typed value is returned.
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        // Only '\n' is detected; a text whose only line break is a lone '\r' reports false.
        return m_value.indexOf('\n') > -1;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
     */
    public abstract boolean isUnknownType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
     */
    public boolean isWhitespace() {
        // Only space, tab, carriage return and line feed count; any other character, such as a
        // non-breaking space, returns false at once. An empty string has nothing to reject and
        // returns true.
        final String s = m_value;
        final int z = s.length();
        for (int i=0; i < z; i++) {
            final char ch = s.charAt(i);
            if (ch != ' ' && 
                ch != '\t' && 
                ch != '\r' && 
                ch != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return m_value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBase64Binary()
     */
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {

        // The parse exception is rethrown as a cast exception that keeps this value as its source,
        // along with the parser's target and cause.
        try {
            return XsBase64Binary.parseBase64Binary(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsHexBinary()
     */
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {

        try {
            return XsHexBinary.parseHexBinary(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {

        try {
            // Parses the result of castAsString, so a subclass that overrides that method changes
            // what is parsed. Unlike the other casts, the rethrown exception takes its source from
            // the parse exception rather than from this.
            return XsBoolean.parseBoolean(castAsString());
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(ex.getSource(), ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsNumber()
     */
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // Tries the narrowest type first and returns the first that parses: "12" becomes an
        // XsInteger, while "1.5" fails the integer parse and becomes an XsDecimal. Only when all
        // three fail is an exception thrown, and it reports the double parser's target and cause.
        try {
            return XsInteger.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            // continue
        }
        try {
            return XsDecimal.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            // continue
        }
        
        try {
            return XsDouble.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
     */
    public float castAsFloat() throws XmlAtomicValueCastException {
        // The text is trimmed first. Blank text and a parse failure both give NaN rather than an
        // exception, so a caller cannot tell bad input from a genuine NaN.
        String value = m_value.trim();
        if (value.length() > 0) {
            try {
                return XsFloat.parseFloat(value);
            } catch (XmlAtomicValueParseException ex) {
                return Float.NaN;
            }
        }
        return Float.NaN;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
     */
    public double castAsDouble() {
        // Same rules as castAsFloat: the text is trimmed, and blank or unparseable input gives
        // NaN, which is why this method declares no checked exception.
        String value = m_value.trim();
        if (value.length() > 0) {
            try {
                return XsDouble.parseDouble(value);
            } catch (XmlAtomicValueParseException ex) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
     */
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        try {
            // Unlike float and double, the decimal and integer-family casts pass the untrimmed
            // text to their parser and throw on failure.
            return XsDecimal.parseDecimal(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
     */
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        try {
            return XsInteger.parseInteger(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
     */
    public long castAsLong() throws XmlAtomicValueCastException {
        try {
            return XsLong.parseLong(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
     */
    public int castAsInt() throws XmlAtomicValueCastException {
        try {
            return XsInt.parseInt(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
     */
    public short castAsShort() throws XmlAtomicValueCastException {
        try {
            return XsShort.parseShort(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
     */
    public byte castAsByte() throws XmlAtomicValueCastException {
        try {
            return XsByte.parseByte(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedLong()
     */
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        try {
            // The unsigned casts return Xs value objects built by compile rather than Java
            // primitives.
            return XsUnsignedLong.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedInt()
     */
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedInt.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
     */
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedShort.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
     */
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedByte.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDateTime()
     */
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        try {
            // The date, time and dateTime casts compile the raw text and rewrap any failure in the
            // same way.
            return XsDateTime.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsTime()
     */
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        try {
            return XsTime.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDate()
     */
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        try {
            return XsDate.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDayTimeDuration()
     */
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        // Parses a general duration first and then narrows it, so a failure at either step
        // propagates as a cast exception.
        return castAsDuration().castAsDayTimeDuration();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsYearMonthDuration()
     */
    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        return castAsDuration().castAsYearMonthDuration();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDuration()
     */
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        try {
            return XsDuration.compile(m_value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsQName(com.tibco.xml.data.primitive.PrefixToNamespaceResolver)
     */
    public ExpandedName castAsQName(PrefixToNamespaceResolver parser) throws XmlAtomicValueCastException {
        try {
            // When QName.getPrefix gives a non-empty prefix, the name is resolved through parser;
            // otherwise makeName builds it directly and parser is not used at all.
            if (QName.getPrefix(m_value).length() != 0) {
                return ExpandedName.parseExpandedName(m_value, parser);
            } else {
                return ExpandedName.makeName(m_value);
            }
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(this, ex.getTarget(), ex.getCause());
        }
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // obj must be an AbstractString: anything else throws ClassCastException, and null throws
        // NullPointerException. Ordering is String.compareTo on the raw text and ignores the type,
        // so "10" sorts before "9".
        AbstractString s = (AbstractString) obj;
        return m_value.compareTo(s.m_value);
    }
    
    /**
     * Constructor
     */
    protected AbstractString(final String value) {
        // Rejecting null here lets every other method dereference m_value without a check.
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.m_value = value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public abstract boolean isEqualOrDerived(ExpandedName otherTypeName);
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Consistent with equals, which also depends only on the text.
        return m_value.hashCode();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Any two AbstractString instances with equal text are equal, even when their subclasses
        // and type names differ; objects that are not AbstractString, null included, are never
        // equal.
        if (obj instanceof AbstractString) {
            AbstractString other = (AbstractString) obj;
            return this.m_value.equals(other.m_value);
        }
        return false;
    }

}
