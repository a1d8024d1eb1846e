/*
 * Wraps a Java string as an xs:string atomic value that also acts as a one-item sequence holding
 * itself. compile and newXmlString build instances and reuse one shared zero-length instance for
 * "". They differ on null: compile throws, while newXmlString returns the empty sequence.
 * Comparison and equality against another atomic value use the context's default collation when
 * one is set, and plain code-unit order otherwise.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlString;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.text.Collator;

public final class XsString extends AbstractString implements XmlAtomicValue3, XmlString {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "string");

	/** zero-length string  */
	public static final XsString ZERO_LENGTH = new XsString("");
	public static final XmlString EMPTY_SEQUENCE = EmptyString.getInstance();

	public XsString(String value) {
		super(value);
	}
	
	public static String parseString(String value) {
		return value;
	}

	public static XsString compile(String value) throws XmlAtomicValueParseException {
		if (value == null) {
			// The literal text "null" is reported as the source, since there is no value to show.
			throw new XmlAtomicValueParseException("null", NAME, new IllegalArgumentException());
		}
		if (value.length() == 0) {
			return ZERO_LENGTH; 
		}
		return new XsString(value);
	}
	
    public static XmlString newXmlString(String str) {
        if (str == null) {
            return EMPTY_SEQUENCE;
        }
        if (str.length() == 0) {
        	return ZERO_LENGTH;
        }
        return new XsString(str);
    }

	/**
	 * A string is always exactly one item, so even the zero-length instance reports size 1 and is
	 * not empty; having no string at all is the separate EMPTY_SEQUENCE value.
	 */
	@Override
	public int size() { return 1; }
	@Override
	public boolean isEmpty() { return false; }
	@Override
	public boolean isSingleton() { return true; }
	
	@Override
	public boolean isNodeSet() { return false; }
	@Override
	public boolean isAtomSet() { return true; }

	@Override
	public XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException {
		// Index 0 is the only valid index, because the sequence holds just this value.
		if (i == 0) {
			return this;
		} else {
			throw new ArrayIndexOutOfBoundsException(i);
		}
	}

	@Override
	public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
		if (i == 0) {
			return this;
		} else {
			throw new ArrayIndexOutOfBoundsException(i);
		}
	}

	@Override
	public XmlItemKind getItemKind() {
		return XmlItemKind.ATOMIC_VALUE;
	}
	
	@Override
	public XmlTypedValue getTypedValue() {
		return this;
	}

	@Override
	public boolean isA(XmlUberType otherType) {
		// True when the requested type is string itself or a type that string derives from. A
		// supertype therefore matches, but a type derived from string does not.
		if (UT.STRING != otherType && !UT.STRING.isA(otherType)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Object other) {
		// Only another XsString can be compared here; any other argument throws
		// ClassCastException. The order is by UTF-16 code units, so "B" sorts before "a".
		XsString s = (XsString) other;
		return m_value.compareTo(s.m_value);
	}

	public String getSerializedForm(NamespaceToPrefixResolver ns2p) {
		return m_value;
	}

	public String getSerializedForm(SerializationContext serializationContext) {
		return m_value;
	}

	@Override
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext rootContext) {
		return EmptySequence2.getInstance();
	}

	@Override
	public boolean containsNewLineChar() {
		// Only the line feed counts, so a lone carriage return gives false.
		if (m_value.indexOf('\n') > -1)
			return true;
		return false;
	}

	@Override
	public String castAsString() {
		return m_value;
	}

	@Override
	public XmlUberType getUberType() { return UT.STRING; }

	@Override
	public boolean isUnknownType() {
		return false; // This class is always used for known types
	}

	public ExpandedName getTypeName() {
    	return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName otherType) {
		if (otherType.equals(NAME)) {
			return true;
		}
		return false;
	}

	public XmlCompareKind compareTo(XmlAtomicValue other,
			XmlAtomicValueCompareContext ctx) {

		// The other value is compared through its string form, whatever its type.
		Collator collation = ctx.getDefaultCollation();
		
		if (collation != null) {
			return XmlCompareKind.lookup(collation.compare(m_value, other.castAsString()));
		} else {
			return XmlCompareKind.lookup(m_value.compareTo(other.castAsString()));
		}
	}
	public boolean equals(XmlAtomicValue other,
			XmlAtomicValueCompareContext parseError) {

		// The context supplies the same collation that compareTo uses, so equals and compareTo
		// agree on which strings are equal.
		Collator collation = parseError.getDefaultCollation();
		
		if (collation != null) {
			return collation.equals(m_value, other.castAsString());
		} else {
			return m_value.equals(other.castAsString());
		}
	}

	@Override
	public boolean isNaN() { return false; }

	@Override
	public XmlInteger stringLength() {
		return new XsInteger(length());
	}

	@Override
	public XmlBoolean startsWith(XmlString strB) {
		// An empty argument sequence gives the empty boolean sequence, not false. A zero-length
		// string is not empty, so it gives true, because every string starts with "".
		if (strB.isEmpty()) {
			return XsBoolean.EMPTY_SEQUENCE;
		}
		return m_value.startsWith(strB.castAsString()) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	@Override
	public XmlBoolean endsWith(XmlString strB) {
		if (strB.isEmpty()) {
			return XsBoolean.EMPTY_SEQUENCE;
		}
		return m_value.endsWith(strB.castAsString()) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	@Override
	public XmlString normalizeSpace() {
		return new XsString(WhitespaceUtils.collapseWhitespace(m_value));
	}
	
	@Override
	public XmlString upperCase() {
		// The no-argument case conversion uses the JVM's default locale, so results can differ
		// between locales.
		return new XsString(m_value.toUpperCase());
	}
	@Override
	public XmlString lowerCase() {
		return new XsString(m_value.toLowerCase());
	}
	
	/**
	 * Returns the raw string.
	 * @param context 
     * @return The raw ({@link #castAsString string}) value.
	 */
    @Override
	public String getLegacySerializedForm(SerializationContext context) {
    	return m_value;
    }

}
