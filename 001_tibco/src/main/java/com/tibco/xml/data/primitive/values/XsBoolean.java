/*
 * Models the XML Schema boolean as an immutable truth value that can be parsed, serialized, cast
 * to each numeric type and compared. The parsing methods accept only "true", "false", "1" and "0"
 * after trimming, and compile maps these four words to four shared constants. Those constants come
 * from textual and digital subclasses, so a value read as "1" or "0" keeps its digit form for
 * serialization when the preserve-lexical feature is on. Casts map true to one and false to zero.
 * Comparison accepts only boolean-typed operands and orders true above false.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XmlSdkFeatures;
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
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class XsBoolean extends AbstractXmlAtomicValue implements XmlBoolean, XmlAtomicValue3 {

  /**
   * Qualified name in the 2001 schema namespace; parse and cast exceptions report it as the target
   * type.
   */
  public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "boolean");

  /**
   * Trims first, so " 1 " gives true; matching is case-sensitive, so "TRUE", "yes" and "" throw
   * with the untrimmed text, and a null argument fails at trim with NullPointerException.
   */
  public static boolean parseBoolean(String lexical) throws XmlAtomicValueParseException {
    String trimmed = lexical.trim();
    if ("true".equals(trimmed)) {
      return true;
    }
    if ("false".equals(trimmed)) {
      return false;
    }
    if ("1".equals(trimmed)) {
      return true;
    }
    if ("0".equals(trimmed)) {
      return false;
    }
    throw new XmlAtomicValueParseException(lexical, NAME);
  }

  /**
   * Accepts the same four words as parseBoolean but returns shared constants instead of a bare
   * boolean; "1" yields ONE rather than TRUE, which equals TRUE yet can serialize differently.
   */
  public static XsBoolean compile(String stringLexicalForm)
  throws XmlAtomicValueParseException {
    String lex = stringLexicalForm.trim();
    if ("true".equals(lex)) {
      return TRUE;
    }
    if ("false".equals(lex)) {
      return FALSE;
    }
    if ("1".equals(lex)) {
      return ONE;
    }
    if ("0".equals(lex)) {
      return ZERO;
    }
    throw new XmlAtomicValueParseException(stringLexicalForm, NAME);
  }

  @Override
 public XmlUberType getUberType() {
    return UT.BOOLEAN;
  }

  @Override
 public ExpandedName getTypeName() {
    return NAME;
  }

  @Override
 public boolean isEqualOrDerived(ExpandedName look) {
    return NAME.equals(look);
  }


  @Override
 public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext lookup) {
    // Returns the shared empty value, since the "true"/"false" text written here contains no
    // prefixed names.
    return EmptyXmlTypedValue.getInstance();
  }

  @Override
 public boolean isUnknownType() {
    return false;
  }

  @Override
 public boolean containsNewLineChar() {
    return false;
  }

  @Override
 public boolean isWhitespace() {
    return false;
  }

  @Override
 public String getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext context) {
    // Always writes the textual form here; the digital subclasses override this and the
    // serialized-form methods to write "1" or "0".
    return truthValue ? "true" : "false";
  }

  @Override
 public String getSerializedForm(SerializationContext lookup) {
    return truthValue ? "true" : "false";
  }

  @Override
 public String castAsString() {
    return truthValue ? "true" : "false";
  }

  public boolean booleanValue() {
    return truthValue;
  }

  @Override
 public boolean castAsBoolean() {
    return truthValue;
  }

  @Override
 public XsNumber castAsNumber() throws XmlAtomicValueCastException {
    // Returns the shared XsInt constants, so no number is allocated per call.
    return truthValue ? XsInt.ONE : XsInt.ZERO;
  }

  @Override
 public float castAsFloat() {
    return truthValue ? 1.0f : 0.0f;
  }

  @Override
 public double castAsDouble() {
    return truthValue ? 1.0 : 0.0;
  }

  @Override
 public BigDecimal castAsDecimal() {
    // Builds the decimal from the double 1.0 or 0.0, which converts exactly to 1 or 0.
    return new BigDecimal(castAsDouble());
  }

  @Override
 public BigInteger castAsInteger() {
    return truthValue ? BigInteger.ONE : BigInteger.ZERO;
  }

  @Override
 public long castAsLong() {
    return truthValue ? 1L : 0L;
  }

  @Override
 public int castAsInt() {
    return truthValue ? 1 : 0;
  }

  @Override
 public short castAsShort() {
    return (short)(truthValue ? 1 : 0);
  }

  @Override
 public byte castAsByte() {
    return (byte)(truthValue ? 1 : 0);
  }

  @Override
 public XsUnsignedLong castAsUnsignedLong() {
    // Each unsigned cast is built from the signed cast one size wider, for example the unsigned
    // byte from castAsShort.
    return new XsUnsignedLong (castAsInteger());
  }

  @Override
 public XsUnsignedInt castAsUnsignedInt() {
    return new XsUnsignedInt (castAsLong());
  }

  @Override
 public XsUnsignedShort castAsUnsignedShort() {
    return new XsUnsignedShort (castAsInt());
  }

  @Override
 public XsUnsignedByte castAsUnsignedByte() {
    return new XsUnsignedByte (castAsShort());
  }

  // XmlAtomicValue3

  @Override
 public String getSerializedForm(NamespaceToPrefixResolver lookup) {
    // Delegates to castAsString, so on TRUE or FALSE this overload is textual; the digital
    // subclasses override it.
    return castAsString();
  }

  // Object overloads

  @Override
 public boolean equals(Object other) {
    // Compares only truthValue, so TRUE, ONE and new XsBoolean(true) are all equal; this matches
    // hashCode, which also depends only on truthValue.
    if (other == this) return true;
    if (other instanceof XsBoolean) {
      return ((XsBoolean) other).truthValue == this.truthValue;
    }
    return false;
  }

  public int compareTo(Object o) {
    // A non-atomic argument fails this cast with ClassCastException, and a non-boolean atomic
    // value is rejected with a ClassCastException naming its class.
    XmlAtomicValue rhs = (XmlAtomicValue)o;

    if (rhs.isA(UT.BOOLEAN)) {
      try {
        // True sorts above false: TRUE.compareTo(FALSE) gives 1, FALSE.compareTo(ONE) gives -1,
        // and ONE.compareTo(TRUE) gives 0.
        if (truthValue == rhs.castAsBoolean()) {
          return 0;
        } else if (truthValue == true) {
          return 1; //lhs > rhs
        } else {
          return -1; // lhs < rhs
        }
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    } else {
      throw new ClassCastException(o.getClass().getName());
    }

  }

  // implements XmlAtomicValue3

  public XmlCompareKind compareTo(
        XmlAtomicValue rhs,
        XmlAtomicValueCompareContext lookup)
    throws XmlAtomicValueCastException {

      // Uses the same ordering as compareTo(Object), reporting LHS when this value is true and the
      // other is false; a non-boolean right side throws the checked cast exception.
      if (rhs.isA(UT.BOOLEAN)) {
        try {
          if (truthValue == rhs.castAsBoolean()) {
            return XmlCompareKind.EQUAL;
          }
          else if (truthValue == true) {
            return XmlCompareKind.LHS;
          }
          else {
            return XmlCompareKind.RHS;
          }
        } catch (XmlAtomicValueCastException e) {
          throw new RuntimeWrapException(e);
        }
      } else {
        throw new XmlAtomicValueCastException(rhs, NAME);
      }
    }

  // implements XmlAtomicValue3

  public boolean equals(XmlAtomicValue other, XmlAtomicValueCompareContext lookup) {
    // Unlike compareTo, a non-boolean operand yields false instead of an exception; a failing cast
    // of a boolean-typed operand is wrapped unchecked.
    if (other == this) return true;
    if (other.isA(UT.BOOLEAN)) {
      try {
        return other.castAsBoolean() == truthValue;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    return false;
  }

  public boolean isNaN() {
    return false;
  }

  /**
   * Returns the cached XsBoolean used to represent the given boolean.
   * 
   * @param b The boolean to convert to XsBoolean.
   * @return the cached XsBoolean used to represent the given boolean
   */
  public static XsBoolean create(boolean b) {
    return b ? TRUE : FALSE;
  }
  
  /**
   * Returns the cached XsBoolean used to represent the given boolean.
   * 
   * @param b The boolean to convert to XsBoolean.
   * @return the cached XsBoolean used to represent the given boolean
   */
  public static XsBoolean create(Boolean b) {
    // A null Boolean fails with NullPointerException when unboxed.
    return b.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;
  }

  /**
   * Read once during class initialization; the digital subclasses consult it each time they
   * serialize, and it is declared before the constants below, so it is set before they are built.
   */
  static protected final boolean XMLCFG_PRESERVE_LEXICAL_VALUE = XmlSdkFeatures.getFeature(XmlSdkFeatures.PRESERVE_BOOLEAN_LEXICAL_VALUE);

  /**
   * Textual singletons, returned by create and by compile for "true" and "false".
   */
  public static final XsBoolean TRUE = new XsBooleanTextualTrue();
  public static final XsBoolean FALSE = new XsBooleanTextualFalse();

  /**
   * Digital singletons, returned only by compile for "1" and "0".
   */
  public static final XsBoolean ONE = new XsBooleanDigitalTrue();
  public static final XsBoolean ZERO = new XsBooleanDigitalFalse();
  

  public static final XmlBoolean EMPTY_SEQUENCE = XsBooleanEmptySequence.getInstance();

  /**
   * Base methods read this field; the true and false subclasses hard-code the matching results but
   * also pass the same value to the constructor.
   */
  private final boolean truthValue;
  
  @Override
  public int hashCode() {
    // Uses the same 1231/1237 pair as java.lang.Boolean; the true and false subclasses return
    // these constants directly.
    return truthValue ? 1231 : 1237;
  }
  
  /**
   * Parses like parseBoolean but turns the checked parse error into IllegalArgumentException, so
   * new XsBoolean("yes") throws unchecked.
   */
  public XsBoolean(String lexicalForm) {
    try {
      this.truthValue = parseBoolean(lexicalForm);
    }
    catch (XmlAtomicValueParseException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }
  
  /**
   * Leaves the value false.
   */
  protected XsBoolean() {
    this.truthValue = false;
  }

  public XsBoolean(boolean truthValue) {
    this.truthValue = truthValue;
  }
}
