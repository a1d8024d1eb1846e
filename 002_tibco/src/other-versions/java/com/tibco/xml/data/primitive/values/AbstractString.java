/*
 * Wraps an immutable Java String as an XML Schema string value and implements the cast methods by
 * parsing that string. Each numeric, binary, date, time and duration cast hands m_value to the
 * parser of the target type's class and rewraps any XmlAtomicValueParseException as an
 * XmlAtomicValueCastException. Equality, hashing and ordering all come from the wrapped String, so
 * any two subclasses holding the same text compare equal. Float and double casts trim the text and
 * return NaN on failure, while the other casts pass the text untrimmed and throw on failure.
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

/**
 * Base Java implementation of the xs:string type.
 * 
 * <p/>
 * Internally, this uses a Java String to hold its value.
 * 
 */
public abstract class AbstractString extends AbstractXmlAtomicValue implements XmlAtomicValue2 {

	/**
	 * Shared by every cast, comparison and serialization method; it is final and non-null after
	 * construction, so a value never changes once built.
	 */
	protected final String m_value;

	/**
	 * Construct with a given string value. The value cannot be <b>null</b>.
	 * 
	 * @param value
	 *            the new value.
	 */
	protected AbstractString(String value) {
		// Rejecting null here means no other method needs a null check on m_value.
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		m_value = value;
	}

	public int length() {
		return UnicodeSupport.stringLength(m_value);
	}

	/** @see java.lang.Comparable#compareTo(Object) */
	public int compareTo(Object obj) {
		// Throws ClassCastException for any argument that is not an AbstractString. A null
		// argument casts to null and then fails with NullPointerException on str.m_value. Ordering
		// is the plain String order of the two texts.
		AbstractString str = (AbstractString) obj;
		return m_value.compareTo(str.m_value);
	}

	/**
	 * Returns true if this string contains a newline character.
	 */
	public boolean containsNewLineChar() {
		// Only '\n' counts, so text holding a lone '\r' returns false.
		if (m_value.indexOf('\n') > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this string is composed entirely of valid whitespace
	 * characters which are:
	 * <ul>
	 * <li>space</li>
	 * <li>tabulation</li>
	 * <li>carriage return</li>
	 * <li>newline</li>
	 * </ul>
	 */
	public boolean isWhitespace() {
		// An empty string skips the loop and returns true. Characters outside the four listed,
		// such as a non-breaking space, make the result false.
		int len = m_value.length();
		for (int i = 0; i < len; i++) {
			char ch = m_value.charAt(i);
			if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
				continue;
			}
			return false;
		}
		return true;
	}

	public String getSerializedForm(NamespaceToPrefixResolver nsResolver) {
		// The text is returned as is; neither the resolver nor the context is consulted, and no
		// escaping is applied.
		return m_value;
	}

	public String getSerializedForm(SerializationContext context) {
		return m_value;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * A String value does not require any declarations.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
		return EmptySequence.getInstance();
	}

	public String getLegacySerializedForm(SerializationContext context) {
		return m_value;
	}

	public String castAsString() {
		return m_value;
	}

	public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
		try {
			// The new cast exception keeps the parser's target and cause but names this value as
			// its source.
			return XsBase64Binary.parseBase64Binary(m_value);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
		try {
			return XsHexBinary.parseHexBinary(m_value);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	/**
	 * Compares only the text and accepts any AbstractString subclass, so values of two different
	 * concrete string types with equal text are equal; this matches hashCode below.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AbstractString) {
			AbstractString str = (AbstractString) obj;
			return m_value.equals(str.m_value);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return m_value.hashCode();
	}

	public boolean castAsBoolean() throws XmlAtomicValueCastException {
		try {
			// Unlike the other casts, this one parses castAsString(), which a subclass may
			// override. On failure it reports the parse exception's source rather than this value.
			return XsBoolean.parseBoolean(castAsString());
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}

	public XsNumber castAsNumber() throws XmlAtomicValueCastException {
		try {
			// Tries integer, then decimal, then double, and returns the first that parses. Only a
			// failure of all three throws, and the exception carries the target and cause of the
			// final double attempt; the earlier two failures are discarded.
			return XsInteger.compile(m_value);
		} catch (XmlAtomicValueParseException outerIgnored) {
			try {
				return XsDecimal.compile(m_value);
			} catch (XmlAtomicValueParseException middleIgnored) {
				try {
					return XsDouble.compile(m_value);
				} catch (XmlAtomicValueParseException e) {
		    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
				}
			}
		}
	}

	public float castAsFloat() throws XmlAtomicValueCastException {
		// Surrounding whitespace is trimmed first. Whitespace-only or empty text, and text the
		// parser rejects, both yield Float.NaN instead of an exception; for example "  " trims to
		// "" and returns NaN.
		final String trimmedString = m_value.trim();
		if (trimmedString.length() > 0) {
			try {
				return XsFloat.parseFloat(trimmedString);
			} catch (XmlAtomicValueParseException ignore) {
				return Float.NaN;
			}
		} else {
			return Float.NaN;
		}
	}

	public double castAsDouble() {
		// Same rule as castAsFloat: trimmed, with NaN for empty or unparseable text, so this cast
		// never throws.
		final String trimmedString = m_value.trim();
		if (trimmedString.length() > 0) {
			try {
				return XsDouble.parseDouble(trimmedString);
			} catch (XmlAtomicValueParseException ignore) {
				return Double.NaN;
			}
		} else {
			return Double.NaN;
		}
	}

	public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
		try {
			// From here on the untrimmed m_value goes to the parser, so any tolerance of
			// surrounding whitespace depends entirely on that parser.
			return XsDecimal.parseDecimal(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public BigInteger castAsInteger() throws XmlAtomicValueCastException {
		try {
			return XsInteger.parseInteger(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public long castAsLong() throws XmlAtomicValueCastException {
		try {
			return XsLong.parseLong(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public int castAsInt() throws XmlAtomicValueCastException {
		try {
			return XsInt.parseInt(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public short castAsShort() throws XmlAtomicValueCastException {
		try {
			return XsShort.parseShort(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public byte castAsByte() throws XmlAtomicValueCastException {
		try {
			return XsByte.parseByte(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
		try {
			return XsUnsignedLong.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
		try {
			return XsUnsignedInt.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
		try {
			return XsUnsignedShort.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
		try {
			return XsUnsignedByte.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
		try {
			return XsDateTime.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsTime castAsTime() throws XmlAtomicValueCastException {
		try {
			return XsTime.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsDate castAsDate() throws XmlAtomicValueCastException {
		try {
			return XsDate.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
		// The text is first parsed as a general duration and then narrowed, so a parse failure is
		// reported with the duration's target rather than the day-time one.
		return castAsDuration().castAsDayTimeDuration();
	}

	public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
		return castAsDuration().castAsYearMonthDuration();
	}

	public XsDuration castAsDuration() throws XmlAtomicValueCastException {
		try {
			return XsDuration.compile(m_value);
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

	public ExpandedName castAsQName(PrefixToNamespaceResolver resolver) throws XmlAtomicValueCastException {
		try {
			// A text with a prefix, such as "p:local", is resolved through the given resolver.
			// Text with an empty prefix goes to makeName with no namespace argument; the static
			// castAs in the base class instead applies the context's default namespace.
			if (QName.getPrefix(m_value).length() != 0) {
				return ExpandedName.parseExpandedName(m_value, resolver);
			} else {
				return ExpandedName.makeName(m_value);
			}
		} catch (XmlAtomicValueParseException e) {
    		throw new XmlAtomicValueCastException(this, e.getTarget(), e.getCause());
		}
	}

}
