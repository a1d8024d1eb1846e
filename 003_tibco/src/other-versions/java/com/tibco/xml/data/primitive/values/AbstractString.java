/*
 * Holds an atomic value as non-null text and produces casts by parsing that text with the matching
 * Xs type's parser. A parse failure is rewrapped as an XmlAtomicValueCastException with this value
 * as source, except in castAsBoolean, which keeps the parser's source. castAsFloat and
 * castAsDouble return NaN instead of throwing. Every serialized form is the raw text and needs no
 * namespaces. Equality, hash and ordering use only the text, so two different subclasses holding
 * the same text are equal.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.UnicodeSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class AbstractString extends AbstractXmlAtomicValue implements XmlAtomicValue2 {

    /**
     * The text exactly as given, whitespace included, so most parsers below see any leading or
     * trailing blanks; only castAsFloat and castAsDouble trim first.
     */
    protected final String m_value;

    protected AbstractString(final String value) {
        // Refusing null here is what lets every method below dereference m_value without a check.
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        m_value = value;
    }

    // from XmlTypedValue
    public int length() {
        // Overrides the base version, which throws UnsupportedOperationException; the count comes
        // from UnicodeSupport.stringLength over the text.
        return UnicodeSupport.stringLength(m_value);
    }

    // from Comparable
    public int compareTo(final Object obj) {
        // Orders by String.compareTo on the raw text, which is lexicographic, so "10" sorts before
        // "9". A non-AbstractString argument fails the cast with ClassCastException.
        final AbstractString other = (AbstractString) obj;
        return m_value.compareTo(other.m_value);
    }

    // from XmlTypedValue
    public String getSerializedForm(final NamespaceToPrefixResolver resolver) {
        // A string carries no prefixes, so the text needs no mapping; for the same reason
        // getRequiredInScopeNamespaces returns the empty sequence.
        return m_value;
    }

    public String getSerializedForm(final SerializationContext context) {
        return m_value;
    }

    public String getLegacySerializedForm(final SerializationContext context) {
        return m_value;
    }

    public XmlTypedValue getRequiredInScopeNamespaces(final SerializationContext context) {
        return EmptySequence2.getInstance();
    }

    @Override
	public boolean containsNewLineChar() {
    	// True only when a line feed is present; a lone carriage return does not count, so "a\rb"
    	// gives false.
    	if(m_value.indexOf('\n') > -1) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    public boolean isWhitespace() {
        // Returns false at the first character other than space, tab, carriage return or line
        // feed. An empty string has nothing to reject, so it returns true.
        final int max = m_value.length();
        for (int i = 0; i < max; i++) {
            final char c = m_value.charAt(i);
            switch (c) {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
                // These are all legal xml whitespace characters
                break;
            default:
                // If it's not one of the legal xml whitespace characters.
                return false;
            }
        }
        return true;
    }

    // from XmlAtomicValue
    public String castAsString() {
        return m_value;
    }

    // from XmlAtomicValue
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        // Malformed text becomes a cast exception whose source is this value and whose target and
        // cause come from the parse failure; most casts below follow the same pattern.
        try {
            return XsBase64Binary.parseBase64Binary(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        try {
            return XsHexBinary.parseHexBinary(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }
    
    // from XmlAtomicValue
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        try {
            // Here the rethrown exception takes its source from the parse exception rather than
            // from this value.
            return XsBoolean.parseBoolean(castAsString());
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // Tries the narrowest reading first: integer, then decimal, then double, returning the
        // first that parses. Text the integer parser accepts is never tried as decimal, and text
        // the decimal parser accepts is never tried as double.
        try {
            return XsInteger.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            try {
                return XsDecimal.compile(m_value);
            } catch (final XmlAtomicValueParseException e1) {
                try {
                    return XsDouble.compile(m_value);
                } catch (final XmlAtomicValueParseException e2) {
                    // Only the double parser's target and cause are reported; the integer and
                    // decimal failures are dropped.
                    throw new XmlAtomicValueCastException(this, e2.getTarget(), e2.getCause());
                }
            }
        }
    }

    // from XmlAtomicValue
    public float castAsFloat() throws XmlAtomicValueCastException {
        // Trims first. Blank text and unparseable text both map to NaN instead of a cast
        // exception, so "  " and "abc" each give Float.NaN.
        final String trimmed = m_value.trim();
        if (trimmed.length() > 0) {
        	try {
                return XsFloat.parseFloat(trimmed);
			} catch (final XmlAtomicValueParseException e) {
				return Float.NaN;
			}
        }
        else {
        	return Float.NaN;
        }
    }

    // from XmlAtomicValue
    public double castAsDouble() {
        // Same trimming and NaN fallback as castAsFloat; this override declares no checked
        // exception, so a malformed number never reaches the caller as an error.
        final String trimmed = m_value.trim();
        if (trimmed.length() > 0) {
        	try {
                return XsDouble.parseDouble(trimmed);
			} catch (final XmlAtomicValueParseException e) {
                return Double.NaN;
			}
        }
        else {
        	return Double.NaN;
        }
    }

    // from XmlAtomicValue
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        // This cast and those that follow pass the untrimmed text to the target type's own parser,
        // so format and range checks, if any, are made there.
        try {
            return XsDecimal.parseDecimal(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        try {
            return XsInteger.parseInteger(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public long castAsLong() throws XmlAtomicValueCastException {
        try {
            return XsLong.parseLong(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public int castAsInt() throws XmlAtomicValueCastException {
        try {
            return XsInt.parseInt(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public short castAsShort() throws XmlAtomicValueCastException {
        try {
            return XsShort.parseShort(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public byte castAsByte() throws XmlAtomicValueCastException {
        try {
            return XsByte.parseByte(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedLong.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedInt.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedShort.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedByte.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        try {
            return XsDateTime.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        try {
            return XsTime.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        try {
            return XsDate.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        // Parses the text as a general duration first and then narrows it, so a failure can come
        // from the duration parser or from the narrowing call.
        return castAsDuration().castAsDayTimeDuration();
    }

    // from XmlAtomicValue
    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        return castAsDuration().castAsYearMonthDuration();
    }

    // from XmlAtomicValue
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        try {
            return XsDuration.compile(m_value);
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from XmlAtomicValue
    public ExpandedName castAsQName(final PrefixToNamespaceResolver resolver) throws XmlAtomicValueCastException {
        try {
            // The resolver is consulted only when QName.getPrefix returns a non-empty prefix, as
            // for "p:item". Unprefixed text goes to ExpandedName.makeName without the resolver.
            final String prefix = QName.getPrefix(m_value);
            if (prefix.length() != 0) {
                return ExpandedName.parseExpandedName(m_value, resolver);
            } else {
                return ExpandedName.makeName(m_value);
            }
        } catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
        }
    }

    // from Object
    public int hashCode() {
        // Agrees with equals because both use only the text; this replaces the base versions,
        // which throw.
        return m_value.hashCode();
    }

    public boolean equals(final Object obj) {
        // Any AbstractString subclass with equal text is equal, whatever its concrete type; this
        // matches compareTo, which returns 0 for equal text.
        if (obj instanceof AbstractString) {
            final AbstractString other = (AbstractString) obj;
            return m_value.equals(other.m_value);
        } else {
            return false;
        }
    }

}
