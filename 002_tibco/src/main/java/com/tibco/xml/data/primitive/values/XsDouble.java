/*
 * Wraps a Java double as an XML Schema double value and handles its lexical parsing, its canonical
 * and legacy string forms, its arithmetic and its casts to other numeric types. Parsing accepts
 * the special tokens NaN, INF and -INF and rejects finite text that overflows to infinity. The
 * makeDouble factory hands out shared instances for NaN, both infinities and the integers 0 to
 * 4095, and compile and every arithmetic method route their results through it, while the public
 * constructors always allocate. m_value is final, so an instance never changes after construction.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlDouble;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 *
 * A Java value class that represents a xsd:double and that contains a double.
 *
 */
public class XsDouble extends XsNumber implements
    XmlAtomicValue3, XmlAtomicValueSigned, XmlDouble
{

  //----------------------------------------------------------------
  // Data
  //----------------------------------------------------------------

  public static final ExpandedName NAME = 
    ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "double");

  // Some pre-made common values
  private static final XsDouble[] smallValueCache = new XsDouble[4096]; // 0 .. 4095
  static {
    // Static initializers run in textual order, so this cache is full before ONE and ZERO below
    // call makeDouble and read from it.
    for (int i = 0; i < smallValueCache.length; i++) {
      smallValueCache[i] = new XsDouble(i);
    }
  }
  /**
   * makeDouble returns these fields directly, so any makeDouble call for a special value that ran
   * before this line would get null.
   */
  public static final XsDouble NaN = new XsDouble(Double.NaN);
  public static final XsDouble POSITIVE_INFINITY = new XsDouble(Double.POSITIVE_INFINITY);
  public static final XsDouble NEGATIVE_INFINITY = new XsDouble(Double.NEGATIVE_INFINITY);
  public static final XsDouble MAX_VALUE=  new XsDouble(Double.MAX_VALUE);
  public static final XsDouble MIN_VALUE=  new XsDouble(Double.MIN_VALUE);
  public static final XsDouble ONE = makeDouble(1.0);
  public static final XsDouble ZERO = makeDouble(0.0);

  /**
   * Make a new double, from a double
   * @param val
   * @return The new double
   */
  public static XsDouble makeDouble(final double val) {
    if (Double.isNaN(val))
      return NaN;
    if (Double.POSITIVE_INFINITY == val)
      return POSITIVE_INFINITY;
    if (Double.NEGATIVE_INFINITY == val)
      return NEGATIVE_INFINITY;
    // The int cast truncates, and the equality test keeps only integral values. For example 3.0
    // gives cache[3], while 3.5 truncates to 3, fails the test and is allocated. 1e10 saturates to
    // Integer.MAX_VALUE and also fails the test. -0.0 casts to 0 and compares equal, so it comes
    // back as the cached +0.0.
    int iVal = (int)val;
    if (val == iVal && iVal >= 0 && iVal < smallValueCache.length) 
      return smallValueCache[iVal];
    else
      return new XsDouble(val);
  }
             

  protected final double m_value;
  
  
  //----------------------------------------------------------------
  // Methods
  //----------------------------------------------------------------

  /**
   * Make a new double, from a string, parsing it.
   * @param value
   * @throws XmlAtomicValueCastException
   */
  public XsDouble(final String value)
    throws XmlAtomicValueCastException
  {
    // Unlike compile, this path does not screen out f, F, d or D suffixes. A parse failure is
    // rethrown as a cast exception with the same source, target and cause.
    try {
      m_value = parseDouble(value);
    } catch (XmlAtomicValueParseException ex) {
      throw new XmlAtomicValueCastException(
        ex.getSource(), ex.getTarget(), ex.getCause());
    }
  }

  /**
   * Create a double with a given value.
   * @param value
   */
  public XsDouble(final double value)
  {
    this.m_value = value;
  }
  
  /**
   * Create a double with a given non-null value.
   * @param value
   */
  public XsDouble(final Double value)
  {
    if (value != null)
        this.m_value = value.doubleValue();
    else
    {
        throw new java.lang.NullPointerException();
    }
  }


  /**
   * Parse a string to produce a double.
   * @param value the string to convert.
   */
  public static double parseDouble(final String value)
    throws XmlAtomicValueParseException
  {
    // The special tokens must match exactly and are case-sensitive. Any other text goes to
    // Double.parseDouble, so Java spellings such as Infinity, or overflowing input such as 1e400,
    // parse to infinity and are rejected as out of range.
    final String trimmed = trim(value);
    try {
      if (trimmed.equals("NaN"))
        return Double.NaN;
      else if (trimmed.equals("INF"))
        return Double.POSITIVE_INFINITY;
      else if (trimmed.equals("-INF"))
        return Double.NEGATIVE_INFINITY;
      double dv = Double.parseDouble(trimmed);
      if (Double.isInfinite(dv))
      {
        throw new XmlAtomicValueParseException(trimmed, NAME, new Exception("out of range"));
      }
      return dv;
    } catch (NumberFormatException ex) {
      throw new XmlAtomicValueParseException(trimmed, NAME);
    }
  }
    
  
  /**
   * Convert a string into a double object. This method does not accept
   * floats (i.e., Strings with embedded 'f's or 'F's); per XML Schema,
   * they should get parsed as doubles. Strings with embedded 'd's or 'D's
   *  are also not accepted.
   *
   * @param str a String representation of a Java <CODE>double</CODE>
   * @return a new XsDouble object, parsed from the String
   * @throws XmlAtomicValueParseException if the String cannot be converted
   * to a <CODE>double</CODE>, because it is formatted incorrectly.
   */
  public static XsDouble compile(final String str)
    throws XmlAtomicValueParseException
  {
    String val = trim(str);
    try
    {
      // Check for special values
      if (val.equals("NaN"))        return NaN;
      if (val.equals("INF"))        return POSITIVE_INFINITY;
      if (val.equals("-INF"))       return NEGATIVE_INFINITY;

      // Disallow single-precision and double-precision notation, since
      // that's allowed by Java but not by XML Schema.
      if (val.indexOf('f') >= 0 || val.indexOf('F') >= 0)
      {
        throw new XmlAtomicValueParseException(val, NAME);
      }
      if (val.indexOf('d') >= 0 || val.indexOf('D') >= 0)
      {
        throw new XmlAtomicValueParseException(val, NAME);
      }

      // Check for problems with out of range
      double dv = Double.parseDouble(val);
      if (Double.isInfinite(dv))
      {
        throw new XmlAtomicValueParseException(val, NAME, new Exception("out of range"));
      }

      // OK, let's do the easy way 
      return makeDouble(dv);
    } catch (NumberFormatException ex) {
      throw new XmlAtomicValueParseException(val, NAME);
    }
  }

  //----------------------------------------------------------------
  // XmlAtomicValue
  //----------------------------------------------------------------

  public XmlUberType getUberType() {
    return UT.DOUBLE;
  }
  
  public ExpandedName getTypeName() {
    return NAME;
  }

  public boolean isEqualOrDerived(final ExpandedName type) {
    return type.equals(NAME);
  }

  public boolean isUnknownType() {
    return false;
  }

  //----------------------------------------------------------------
  // XmlAtomicValueNumber
  //----------------------------------------------------------------

  public static String canonicalForm(final double val)
  {
    // Both +0.0 and -0.0 compare equal to 0.0, so both give 0.0E0.
    if (val == Double.POSITIVE_INFINITY)
        return "INF";
    if (val == Double.NEGATIVE_INFINITY)
        return "-INF";
    if (Double.isNaN(val))
        return "NaN";
    if (val == 0.0)
        return "0.0E0";
    
    String tmp = Double.toString(val);
    boolean isNegative;
    // The sign is stripped so that the normalizing loops below work on the magnitude only.
    if (tmp.charAt(0) == '-') {
        isNegative = true;
        tmp = tmp.substring(1);
    }
    else {
        isNegative = false;
    }
    
    BigDecimal pad;
    int exp;
    int index = tmp.indexOf('E');
    if (index < 0) {
        pad = new BigDecimal(tmp);
        exp = 0;
    }
    else {
        pad = new BigDecimal(tmp.substring(0, index));
        exp = Integer.parseInt(tmp.substring(index + 1));
    }
    
    // The mantissa is shifted until 1 <= pad < 10, and exp is adjusted to match. For 123.45,
    // toString gives 123.45, which is shifted twice to 1.2345 with exp 2. For 0.001, it is shifted
    // right three times to 1 with exp -3. For 1.0E10, the mantissa 1.0 is already normalized and
    // exp stays 10.
    if (pad.compareTo(DECIMAL_ZERO) != 0) {
        while (pad.compareTo(DECIMAL_ONE) < 0) {
            // make it bigger
            pad = pad.movePointRight(1);
            exp--;
        }
        
        while (pad.compareTo(DECIMAL_TEN) >= 0) {
            // make it smaller
            pad = pad.movePointLeft(1);
            exp++;
        }
    }
    
    StringBuffer buffer = new StringBuffer();
    if (isNegative) {
        buffer.append('-');
    }
    buffer.append(XsDecimal.canonicalForm(pad));
    buffer.append('E');
    buffer.append(exp);
    return buffer.toString();
  }
  
  @Override
  public String getLegacySerializedForm(final SerializationContext ctx)
  {
    return legacyForm(this.m_value);
  }

  /**
   * The legacy form differs from the canonical one. Infinities print as Infinity or -Infinity, and
   * integral values in int range print without a fraction or exponent, so 5.0 gives 5 and -0.0
   * gives 0. For 1e10 the int cast saturates and the equality fails, so Double.toString output
   * goes to compressNumberString.
   */
  public static String legacyForm(double m_value) {
      // See if it is a natural number
      if (Double.isNaN(m_value))
      {
        return "NaN";
      }
      if (Double.isInfinite(m_value))
      {
        return m_value > 0 ? "Infinity" : "-Infinity";
      }
    
      int iValue = (int)m_value;
      if (m_value == iValue) {
        return Integer.toString(iValue);
      }
      
      return compressNumberString(Double.toString(m_value));
  }

  public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
    // operand.castAsDouble may throw the cast exception declared here.
    return makeDouble(castAsDouble() + operand.castAsDouble());
  }

  public XmlOperandSum divide(int operand) {
    // Dividing by 1 returns this same instance. An infinite value is kept when the operand is
    // positive and negated otherwise, including an operand of zero. A finite value is divided in
    // double arithmetic, so dividing by zero yields an infinity or NaN by IEEE rules.
    if (1 == operand) {
      return this;
    }
    if (Double.isNaN(m_value)) {
      return this;
    } else if (Double.isInfinite(m_value)) {
      return (operand > 0) ? this : negate();
    } else {
      return makeDouble(m_value / operand);
    }
  }

  @Override  
  public XsNumber add(XsNumber that) {
      return makeDouble(castAsDouble() + that.castAsDouble());
  }

  @Override  
  public XsNumber subtract(XsNumber that) {
    return makeDouble(castAsDouble() - that.castAsDouble());
  }

  @Override  
  public XsNumber multiply(XsNumber that) {
    return makeDouble(castAsDouble() * that.castAsDouble());
  }

  @Override  
  public XsNumber divide(XsNumber that, int maxScale, int roundDigits ) {
    // scale and rounding parameters are not used for doubles
    return makeDouble(castAsDouble() / that.castAsDouble());
  }

  @Override  
  public XsNumber mod(XsNumber that) {
    // Java's % takes the sign of the dividend, so -7 mod 2 gives -1 and 7 mod -2 gives 1.
    return makeDouble(castAsDouble() % that.castAsDouble());
  }

  @Override  
  public XsNumber negate() {
    // Negating 0.0 yields -0.0, which makeDouble maps back to the cached +0.0.
    return makeDouble(-m_value);
  }

  public boolean isNaN() {
    return Double.isNaN(m_value);
  }

  @Override  
  public String getSerializedForm(final SerializationContext ctx) {
    // The serialized form and castAsString both use the canonical mantissa and exponent form. Only
    // getLegacySerializedForm uses the shorter legacy form.
    return canonicalForm(m_value);
  }

  public String castAsString() {
    return canonicalForm(m_value);
  }

  @Override  
  public boolean castAsBoolean() throws XmlAtomicValueCastException {
    // NaN and both zeros are false, and every other value, infinities included, is true.
    if (Double.isNaN(m_value)) return false;
    if (Double.isInfinite(m_value)) return true;
    if (m_value != 0) return true;
    return false;
  }

  @Override  
  public float castAsFloat() {
    // Narrowing to float turns magnitudes beyond float range into infinity and rounds very small
    // ones to zero.
    return (float)m_value;
  }

  @Override  
  public double castAsDouble() {
    return m_value;
  }

  @Override  
  public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
    if (Double.isNaN(m_value))
    {
      throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }
    if (Double.isInfinite(m_value))
    {
      throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }
    // new BigDecimal(double) gives the exact binary value, so 0.1 becomes
    // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
    return new BigDecimal(m_value);
  }

  @Override  
  public BigInteger castAsInteger() throws XmlAtomicValueCastException {
    // toBigInteger truncates toward zero, so -2.7 gives -2. NaN and infinities fail in
    // castAsDecimal first.
    return this.castAsDecimal().toBigInteger();
  }

  @Override  
  public long castAsLong() throws XmlAtomicValueCastException {
    // BigDecimal's narrowing conversions keep only the low-order bits of the integer part. Values
    // outside the target range therefore wrap rather than throw, as in this method and the int,
    // short and byte casts below.
    return this.castAsDecimal().longValue();
  }

  @Override  
  public int castAsInt() throws XmlAtomicValueCastException {
    return this.castAsDecimal().intValue();
  }

  @Override  
  public short castAsShort() throws XmlAtomicValueCastException {
    return this.castAsDecimal().shortValue();
  }

  @Override  
  public byte castAsByte() throws XmlAtomicValueCastException {
    return this.castAsDecimal().byteValue();
  }

  @Override  
  public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
    return new XsUnsignedLong(this.castAsInteger());
  }

  @Override  
  public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
    return new XsUnsignedInt(this.castAsLong());
  }

  @Override  
  public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
    // The value is capped from above at Integer.MAX_VALUE before intValue, so large positive
    // values do not wrap. Negative values are not capped.
    return new XsUnsignedShort(this.castAsInteger().min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
  }

  @Override  
  public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
    // The value is capped from above at Short.MAX_VALUE before shortValue, so large positive
    // values do not wrap. Negative values are not capped.
    return new XsUnsignedByte(this.castAsInteger().min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
  }

  
  public XmlNumber floor() {
    // NaN and infinities are returned unchanged. Math.floor(-2.5) gives -3.0, and Math.floor(-0.5)
    // gives -0.0, which makeDouble maps to +0.0.
    if (Double.isNaN(m_value))
    {
      return this;
    }
    if (Double.isInfinite(m_value))
    {
      return this;
    }
    return makeDouble(Math.floor(this.m_value));
  }

  @Override
  public int hashCode() {
    // Both zeros hash to 0. For other values, >> binds tighter than ^, and the int cast keeps the
    // low 32 bits, so the result equals the high half of the bits XORed with the low half, which
    // is the same value Double.hashCode gives.
    if (m_value == 0)
    {
        return 0;
    }
    long bits = Double.doubleToLongBits(m_value);
    return (int)(bits ^ bits >> 32);
  }

  public XmlAtomicValue abs() {
    // Only values below zero are negated. NaN, +infinity and values >= 0 return this same
    // instance, and -infinity maps to the shared POSITIVE_INFINITY.
    if (this.m_value == Double.POSITIVE_INFINITY)
    {
        return this;
    }
    if (this.m_value == Double.NEGATIVE_INFINITY)
    {
        return POSITIVE_INFINITY;
    }
    if (Double.isNaN(this.m_value))
    {
        return this;
    }
    if (this.m_value >= 0)
    {
        return this;
    }
    return makeDouble(-this.m_value);
  }

  public int signum() {
    // NaN reports 0, the same as both zeros.
    if (this.m_value == Double.POSITIVE_INFINITY)
    {
        return 1;
    }
    if (this.m_value == Double.NEGATIVE_INFINITY)
    {
        return -1;
    }
    if (Double.isNaN(this.m_value))
    {
        return 0;
    }
    if (this.m_value == 0)
    {
        return 0;
    }
    return this.m_value > 0 ? 1 : -1;
  }

}
