/*
 * Holds a century number with an optional timezone offset kept by the parent class. compile
 * collapses whitespace and reads an optional minus and at least two digits. Any remaining text is
 * parsed as a timezone. The result goes through create, which checks the century times 100 as a
 * year and checks the offset. getYear turns the century back into a year. The string forms write
 * only the century field.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * A century value with an optional timezone offset.
 */
public class XsCentury extends XsGregorian {
  /**
   * Uses the 2000/10 schema namespace URI, which differs from the 2001 URI used by XsBoolean and
   * XsByte, so the two names never compare equal.
   */
  public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", "century");
  public static XsCentury compile(String stringLexicalForm) throws XmlAtomicValueParseException {
    // Null throws a bare IllegalArgumentException, while an empty string throws a parse exception
    // instead.
    if (stringLexicalForm == null)
      throw new IllegalArgumentException ();

    if (stringLexicalForm.equals(""))
      throw new XmlAtomicValueParseException(stringLexicalForm, NAME, new Exception ("length is zero"));

    // Positions below index into the collapsed string, not the original.
    String lexicalForm = StringUtilities.collapseWhitespace(stringLexicalForm);

    int  pos = 0;
    boolean isNegative = false;
    // The minus is only recorded and skipped here; it is applied after the digits are read.
    if (lexicalForm.startsWith ("-")) {
      isNegative = true;
      pos++;
    }

    int end = pos;
    // Scans only ASCII digits, stopping at the first other character, such as a timezone sign.
    while (  (end < lexicalForm.length())
          && (lexicalForm.charAt(end) <= '9')
          && (lexicalForm.charAt(end) >= '0'))
      end++;

    // At least two digits are required: "5" and "-" fail, while "19" and "123" pass.
    if (end - pos < 2) {
      throw new XmlAtomicValueParseException (stringLexicalForm, NAME,
                                              new Exception ("is not a valid value for " + NAME));
    }

    // Reads the digits in the range from pos up to, but not including, end.
    int century = parseIntField (lexicalForm, pos, end, NAME);
    pos = end;

    if (isNegative)
      century = -century;

    // Text left after the digits goes to the timezone parser; "19" with nothing after it gets a
    // null offset.
    if (lexicalForm.length() > pos) {
      XsDayTimeDuration offset = parseTimeZoneToDayTimeDuration (lexicalForm, pos, NAME);

      try {
        // Range errors from create come back as parse exceptions carrying the original text.
        return create(century, offset);
      } catch (XsGregorianException e) {
        throw new XmlAtomicValueParseException (stringLexicalForm, NAME , e);
      }

    }
    else {
      try {
        return create(century, null);
      } catch (XsGregorianException e) {
        throw new XmlAtomicValueParseException (stringLexicalForm, NAME , e);
      }
    }
  }

  public static XsCentury create(int century, XsDayTimeDuration offset) throws XsGregorianException
  {
    // Century 19 is checked as year 1900 and -5 as year -500; the offset is checked only when
    // present.
    int computedYear = century * 100;
    checkYear(computedYear);
    if (offset != null)
      checkOffset(offset);

    return new XsCentury(century, offset);
  }

  // Implements XsGregorian

  @Override
  protected XsGregorian newGregorian (
        int year,
        int month,
        int day,
        int hour,
        int minute,
        BigDecimal second,
        XsDayTimeDuration offset) {
    // Both overloads keep only the year and the offset, store the year unchanged as the century
    // field, and drop the other fields.
    return new XsCentury (year, offset);
  }

  @Override
  protected XsGregorian newGregorian (
        int year,
        int month,
        int day,
        int hour,
        int minute,
        TimeSpan second,
        XsDayTimeDuration offset) {
    return new XsCentury (year, offset);
  }

  @Override
  public int getYear() {
    // Century 19 reports year 1900.
    return century * 100;
  }

  // implements XmlAtomicValue

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (other instanceof XsCentury) {
      XsCentury that = (XsCentury)other;
      // Both the century and the offset must match; the offsets are compared through the inherited
      // two-argument equals helper.
      return (this.century == that.century) && equals(this.m_offset, that.m_offset);
    }
    return false;
  }

  @Override
  public String getSerializedForm(SerializationContext lookup) {
    StringBuffer canonicalFormBuffer = new StringBuffer();
    // Only the century field is passed to appendDigits with a width argument of 2, so the offset
    // does not appear in this form.
    appendDigits(century, 2, canonicalFormBuffer);
    return canonicalFormBuffer.toString();
  }

  @Override
  public String getLegacySerializedForm(SerializationContext context) {
    StringBuffer canonicalFormBuffer = new StringBuffer();
    appendDigits(century, 2, canonicalFormBuffer);
    return canonicalFormBuffer.toString();
  }

  // implements XmlAtomicValue

  @Override
  public String castAsString() {
    StringBuffer canonicalFormBuffer = new StringBuffer();
    appendDigits(century, 2, canonicalFormBuffer);
    return canonicalFormBuffer.toString();
  }

  @Override
  public XmlUberType getUberType() {
    return UT.CENTURY;
  }

  @Override
  public ExpandedName getTypeName() {
    return NAME;
  }

  @Override
  public boolean isEqualOrDerived(ExpandedName look) {
    // Matches only its own name; no other type is treated as an ancestor.
    if (look.equals(NAME)) {
      return true;
    }
    return false;
  }

  // implements Object

  @Override
  public int hashCode() {
    // With no offset the hash is the century itself; otherwise the century is XORed with the
    // offset's hash.
    return (m_offset == null) ? century : century ^ m_offset.hashCode();
  }

  public XsCentury (int century) {
    this (century, null);
  }

  /**
   * Calls the parent with the offset and does not run create's year and offset checks.
   */
  public XsCentury (int century, XsDayTimeDuration offset) {
    super(offset);

    this.century = century;
  }

  /**
   * Holds the century number, not a year; getYear multiplies it by 100.
   */
  private final int century;
}
