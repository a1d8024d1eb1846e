/*
 * Represents one xsd:string value that is both an atomic value and a sequence of exactly one item,
 * so callers can use it either way. The factories return the shared ZERO_LENGTH object for "". For
 * null, compile throws while newXmlString returns the EMPTY_SEQUENCE object. Serialization and
 * castAsString return the stored text unchanged. Comparison and equality against another atomic
 * value use that value's castAsString. They apply the context's default Collator when one is set,
 * and plain String methods otherwise.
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

/**
 * Xml Schema <tt>xsd:string</tt> implementation.
 */
@SuppressWarnings("serial")
public final class XsString extends AbstractString implements XmlString, XmlAtomicValue3 {

    /**
     * Type name returned by getTypeName, matched by isEqualOrDerived and attached to parse errors
     * from compile.
     */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "string");

    /**
     * Shared object for the empty string, returned by both factories so an empty input does not
     * create a new instance.
     */
    public static final XsString ZERO_LENGTH = new XsString("");
    /**
     * Stands for an absent string. newXmlString returns it for null input.
     */
    public static final XmlString EMPTY_SEQUENCE = XsStringEmptySequence.getInstance();

    public XsString(String value) {
        super(value);
    }

    public static String parseString(String value) {
        return value;
    }

    /**
     * Strict factory. Null throws XmlAtomicValueParseException with source text "null", NAME and
     * an IllegalArgumentException cause. "" yields ZERO_LENGTH, and any other text gets a new
     * instance.
     */
    public static XsString compile(String value) throws XmlAtomicValueParseException {
        if (value == null) {
            throw new XmlAtomicValueParseException("null", NAME, new IllegalArgumentException());
        } else if (value.length() == 0) {
            return ZERO_LENGTH;
        } else {
            return new XsString(value);
        }
    }
    

    /**
     * Lenient counterpart of compile: null maps to EMPTY_SEQUENCE instead of throwing, and "" maps
     * to ZERO_LENGTH.
     */
    public static XmlString newXmlString(String value) {
       if (value == null) {
            return EMPTY_SEQUENCE;
       } else if (value.length() == 0) {
            return ZERO_LENGTH;
       } else {
            return new XsString(value);
       }
    }
    
    /**
     * A single value counts as a one-item sequence, which is why size is 1 and getItem and getAtom
     * accept only index 0.
     */
    public int size() {
        return 1;
    }

    /**
     * Always returns false.
     * @return false
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean isSingleton() {
        return true;
    }

    public boolean isNodeSet() {
        return false;
    }

    public boolean isAtomSet() {
        return true;
    }

    /**
     * Index 0 returns this. Any other index, including a negative one, throws
     * ArrayIndexOutOfBoundsException carrying that index.
     */
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        if (index == 0) {
            return this;
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    public XmlAtomicValue getAtom(int index) throws ArrayIndexOutOfBoundsException {
        if (index == 0) {
            return this;
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    public XmlItemKind getItemKind() {
        return XmlItemKind.ATOMIC_VALUE;
    }

    public XmlTypedValue getTypedValue() {
        return this;
    }

    public boolean isA(XmlUberType uberType) {
        // True when the requested type is STRING itself or any type that UT.STRING.isA reports as
        // one of its kinds.
        return UT.STRING == uberType ||
               UT.STRING.isA(uberType);
    }

    public int compareTo(Object obj) {
        // The cast throws ClassCastException for any argument that is not an XsString. The
        // ordering is by UTF-16 code units, so "B" sorts before "a".
        AbstractString comparedTo = (XsString) obj;
        return m_value.compareTo(comparedTo.m_value);
    }

    public String getLegacySerializedForm(SerializationContext ctx) {
      return m_value;
    }


    public String getSerializedForm(NamespaceToPrefixResolver nsToPrefix) {
        return m_value;
    }

    public String getSerializedForm(SerializationContext ctx) {
        return m_value;
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // Plain text uses no namespace prefixes, so no namespaces need to be in scope.
        return EmptyXmlTypedValue.getInstance();
    }

    public boolean containsNewLineChar() {
        // Looks only for line feed, so text with a lone carriage return gives false.
        return (m_value.indexOf('\n') > -1);
    }


    //
    // XmlAtomicType methods
    //

    public String castAsString() {
        return m_value;
    }

    public XmlUberType getUberType() {
        return UT.STRING;
    }

    public boolean isUnknownType() {
        return false;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName t) {
        // Only the exact xsd:string name matches.
        if (t.equals(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public XmlCompareKind compareTo(XmlAtomicValue y, XmlAtomicValueCompareContext xspContext) {
            
        // Without a collation the comparison is by code units: "apple" against "Banana" compares
        // 'a' (97) with 'B' (66) and gives a positive number, which XmlCompareKind.lookup then
        // maps. A collator may instead rank them alphabetically.
        Collator collation = xspContext.getDefaultCollation();
        if (collation != null) {
            return XmlCompareKind.lookup( collation.compare( m_value, y.castAsString() ) );    
        } else {
            return XmlCompareKind.lookup( m_value.compareTo(y.castAsString()) );
        }
    }

    /**
     * Compare this string with the target string for equality,
     * using the context's default collation when one is set.
     * @param y the target XmlAtomicValue whose string representation @see #castAsString
     * is compared against.
     * @param xspContext provides the collation to use, if any.
     * @return true if both strings are equal.
     */
    public boolean equals(XmlAtomicValue y, XmlAtomicValueCompareContext xspContext) {
        
        Collator collation = xspContext.getDefaultCollation();
        if (collation != null) {
            // Collator.equals follows the collator's strength, so two strings that differ only in
            // case can count as equal under a weak collator.
            return collation.equals( m_value, y.castAsString() );    
        } else {
            return m_value.equals(y.castAsString());
        }
    }

    
    public boolean isNaN() {
        return false;
    }
    
    // XmlString interface
    
    public XmlInteger stringLength() {
        // Builds a new XsInteger from length() on every call.
        return new XsInteger(length());
    }
    
    public XmlBoolean startsWith(XmlString arg) {
        // An empty argument gives the empty boolean sequence rather than TRUE or FALSE. Otherwise
        // String.startsWith applies, so any string starts with "".
        if (arg.isEmpty()) {
            return XsBoolean.EMPTY_SEQUENCE;
        }
        return m_value.startsWith(arg.castAsString()) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }
    
    public XmlBoolean endsWith(XmlString arg) {
        // Same empty-argument rule as startsWith. Otherwise String.endsWith applies.
        if (arg.isEmpty()) {
            return XsBoolean.EMPTY_SEQUENCE;
        }
        return m_value.endsWith(arg.castAsString()) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    public XmlString normalizeSpace() {
        // Always returns a new XsString, even when the collapsed text is empty, rather than
        // ZERO_LENGTH.
        return new XsString(XmlWhitespaceProcessor.collapse(m_value));
    }
    
    public XmlString upperCase() {
        // toUpperCase without a locale uses the JVM default locale, so results can differ between
        // machines, for example for the letter i under a Turkish locale.
        return new XsString(m_value.toUpperCase());
    }

    public XmlString lowerCase() {
        // Same default-locale dependence as upperCase.
        return new XsString(m_value.toLowerCase());
    }
}
