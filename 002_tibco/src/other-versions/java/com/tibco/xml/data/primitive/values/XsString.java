/*
 * Holds an xs:string atomic value that also acts as a sequence of exactly one item: size is 1,
 * index 0 of getItem or getAtom returns the value itself, and any other index throws. The
 * factories hand back the shared ZERO_LENGTH instance for empty text; compile rejects null, while
 * newXmlString turns null into the EMPTY_SEQUENCE string. Comparison and equality against another
 * atom use the context's default collator when one is set, and otherwise String's UTF-16 ordering
 * of the other atom's castAsString text. The XPath-style string functions return new XsString or
 * XsBoolean values.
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
 * An instance of a xs:string
 */
public final class XsString extends AbstractString implements XmlAtomicValue3, XmlString {

  public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "string");

  /**
   * The shared instance returned for "" by both compile and newXmlString.
   */
  public static final XsString ZERO_LENGTH = new XsString("");

  /**
   * The null result of newXmlString, kept apart from ZERO_LENGTH so that an absent string and an
   * empty one stay distinct.
   */
  public static final XmlString EMPTY_SEQUENCE = EmptyString.getInstance();

  public XsString(String str) {
    super(str);
  }

  /**
   * Does no validation: any text, null included, is returned as given.
   */
  public static String parseString(String stringValue) {
    return stringValue;
  }

  /**
   * Compiles the given <code>String</code> and return a
   * <code>XsString</code> object.
   *
   * @param stringValue the <code>String</code> to compile.
   * @return the <code>XsString</code> instance.
   * @throws XmlAtomicValueParseException if the given <code>String</code> is <code>null</code>.
   * @see com.tibco.xml.data.primitive.XmlAtomicValue
   */
  public static XsString compile(String stringValue) throws XmlAtomicValueParseException {
    if (stringValue == null) {
      // The exception's source is the literal text "null", because there is no input string to
      // report.
      throw new XmlAtomicValueParseException("null", NAME, new IllegalArgumentException());
    }
    if (stringValue.length() == 0) {
      return ZERO_LENGTH;
    }
    return new XsString(stringValue);
  }

  /**
   * Compiles the given <code>String</code> and return a
   * <code>XmlString</code> object.
   * Returns EMPTY_SEQUENCE when the supplied string is null.
   *
   * @param value the <code>String</code> to wrap.
   * @return the <code>XmlString</code> instance.
   * @see com.tibco.xml.data.primitive.XmlAtomicValue
   */
  public static XmlString newXmlString(String value) {
    // Unlike compile, a null input here is not an error and maps to the empty sequence.
    if (value == null) {
      return EMPTY_SEQUENCE;
    }
    if (value.length() == 0) {
      return ZERO_LENGTH;
    }
    return new XsString(value);
  }

  public int size() {
    return 1;
  }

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

  public XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException {
    if (i == 0) {
      return this;
    }
    throw new ArrayIndexOutOfBoundsException(i);
  }

  public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
    if (i == 0) {
      return this;
    }
    throw new ArrayIndexOutOfBoundsException(i);
  }

  public XmlItemKind getItemKind() {
    return XmlItemKind.ATOMIC_VALUE;
  }

  public XmlTypedValue getTypedValue() {
    return this;
  }

  public boolean isA(XmlUberType type) {
    // Also true for any type that UT.STRING reports itself to be a kind of, not only for STRING
    // itself.
    if (UT.STRING == type || UT.STRING.isA(type)) {
      return true;
    }
    return false;
  }

  public int compareTo(Object obj) {
    // Casts without checking, so a non-XsString argument throws ClassCastException. The ordering
    // is by UTF-16 code unit and ignores collation, so "Z" sorts before "a".
    XsString xsString = (XsString) obj;
    return m_value.compareTo(xsString.m_value);
  }

  public String getSerializedForm(NamespaceToPrefixResolver resolver) {
    return m_value;
  }

  public String getSerializedForm(SerializationContext ctx) {
    return m_value;
  }

  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx) {
    // Plain string content needs no namespace declarations when it is serialized.
    return EmptySequence.getInstance();
  }

  public boolean containsNewLineChar() {
    // Checks only for '\n', so text that holds only '\r' line breaks returns false.
    if (m_value.indexOf('\n') > -1) {
      return true;
    } else {
      return false;
    }
  }

//--- XmlAtomicValueBase ---------------------------------------------------------------

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsString()
   */
  public String castAsString() {
    return m_value;
  }

//-- Interface: XmlUberTypeOperations ---------------------------------------

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#getUberType()
   */
  public XmlUberType getUberType() {
    return UT.STRING;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#isUnknownType()
   */
  public boolean isUnknownType() {
    return false;
  }

//-- Interface: XmlTyped -----------------------------------------------------

  /**
   * @see com.tibco.xml.data.primitive.XmlTyped#getTypeName()
   */
  public ExpandedName getTypeName() {
    return NAME;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlTyped#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
   */
  public boolean isEqualOrDerived(ExpandedName typeName) {
    if (typeName.equals(NAME)) {
      return true;
    }
    return false;
  }


//-- Interface: XmlAtomicValue3 ---------------------------------------------

  /**
   * @see com.tibco.xml.data.primitive.XmlAtomicValue3#compareTo(com.tibco.xml.data.primitive.XmlAtomicValue, com.tibco.xml.data.primitive.XmlAtomicValueCompareContext)
   */
  public XmlCompareKind compareTo(XmlAtomicValue otherAtom, XmlAtomicValueCompareContext context) {
    Collator c = context.getDefaultCollation();
    if (c != null) {
      // The collator's negative, zero or positive result is mapped to an XmlCompareKind. Without a
      // collator, code-unit ordering applies, so "B" comes before "a".
      return XmlCompareKind.lookup(c.compare(m_value, otherAtom.castAsString()));
    }
    return XmlCompareKind.lookup(m_value.compareTo(otherAtom.castAsString()));
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlAtomicValue3#equals(com.tibco.xml.data.primitive.XmlAtomicValue, com.tibco.xml.data.primitive.XmlAtomicValueCompareContext)
   */
  public boolean equals(XmlAtomicValue otherAtom, XmlAtomicValueCompareContext context) {
    Collator c = context.getDefaultCollation();
    if (c != null) {
      // Equality is judged at the collator's strength, so strings that differ only in ways that
      // strength ignores count as equal.
      return c.equals(m_value, otherAtom.castAsString());
    }
    return m_value.equals(otherAtom.castAsString());
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#isNaN()
   */
  public boolean isNaN() {
    return false;
  }

//-------------------------------------------------------------------------------
//-- XmlString interface --------------------------------------------------------
//-------------------------------------------------------------------------------

  public XmlInteger stringLength() {
    return new XsInteger(length());
  }

  public XmlBoolean startsWith(XmlString str) {
    // An argument that reports isEmpty yields the empty boolean sequence rather than FALSE.
    // ZERO_LENGTH reports isEmpty as false, so starts-with the zero-length string is TRUE for
    // every value.
    if (str.isEmpty()) {
      return XsBoolean.EMPTY_SEQUENCE;
    }
    return (m_value.startsWith(str.castAsString())) ? XsBoolean.TRUE : XsBoolean.FALSE;
  }

  public XmlBoolean endsWith(XmlString str) {
    if (str.isEmpty()) {
      return XsBoolean.EMPTY_SEQUENCE;
    }
    return (m_value.endsWith(str.castAsString())) ? XsBoolean.TRUE : XsBoolean.FALSE;
  }

  public XmlString normalizeSpace() {
    return new XsString(WhitespaceNormalizer.normalize(m_value));
  }

  public XmlString upperCase() {
    // toUpperCase and toLowerCase without a Locale use the JVM default locale, so a letter such as
    // 'i' can map differently under a Turkish locale.
    return new XsString(m_value.toUpperCase());
  }

  public XmlString lowerCase() {
    return new XsString(m_value.toLowerCase());
  }

  public String getLegacySerializedForm(SerializationContext ctx) {
    return m_value;
  }

}
