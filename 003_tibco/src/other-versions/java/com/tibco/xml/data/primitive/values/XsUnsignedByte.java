/*
 * Holds an xs:unsignedByte in a short whose range 0 to 255 is checked by checkRange whenever a
 * value is built or parsed. Arithmetic with an operand of the same uber type works on the shorts
 * and returns an XsInt, so results outside the byte range such as 300 or -1 still fit. For any
 * other operand type, this value is cast to that operand's type and the operation is repeated
 * there. Checked cast exceptions are rethrown wrapped in RuntimeWrapException. The cast methods
 * widen or narrow the short.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 
 *         unsignedByte maxExclusive: 256 minExclusive: -1 derivedFrom unsignedShort unsignedByte has a lexical representation consisting of a
 *         non-negative integer less than 256.
 */
public class XsUnsignedByte extends XsNumber implements XmlAtomicValueSigned {

  /**
   * An ExpandedName naming this XML Schema type.
   */
  public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedByte");
  /**
   * Both bounds are inclusive in checkRange.
   */
  private static final short rawMax = 255;
  private static final short rawMin = 0;
  /**
   * These shared constants are built through the checking constructor.
   */
  public static final XsUnsignedByte ONE = new XsUnsignedByte((short) 1);
  public static final XsUnsignedByte ZERO = new XsUnsignedByte((short) 0);
  public final static XsUnsignedByte MAX_VALUE = new XsUnsignedByte(rawMax);
  public final static XsUnsignedByte MIN_VALUE = new XsUnsignedByte(rawMin);

  // -----------------------------------------------------------------------------------------------------
  // Instance Data
  // -----------------------------------------------------------------------------------------------------
  private final short value;

  // -----------------------------------------------------------------------------------------------------
  // Static Methods
  // -----------------------------------------------------------------------------------------------------

  public static short parseUnsignedByte(String string) throws XmlAtomicValueParseException {
    try {
      // Input is trimmed and then parsed as a short. Text beyond the short range such as "70000"
      // fails in parseShort and is reported without a cause. A short outside 0 to 255 such as
      // "300" reaches checkRange, which reports the range error.
      return checkRange(Short.parseShort(trim(string)));
    } catch (NumberFormatException e) {
      throw new XmlAtomicValueParseException(string, NAME);
    }
  }

  private static short checkRange(short res) throws XmlAtomicValueParseException {
    if (res < rawMin || res > rawMax) {
      NumberFormatException e = rangeException(String.valueOf(rawMin), String.valueOf(rawMax));
      // The offending value is wrapped as an XsShort for the exception, with the bounds carried in
      // the NumberFormatException.
      throw new XmlAtomicValueParseException(new XsShort(res), NAME, e);
    }
    return res;
  }

  public static XsUnsignedByte compile(String source) throws XmlAtomicValueParseException {
    return new XsUnsignedByte(parseUnsignedByte(source));
  }

  public XsUnsignedByte(short value) {
    try {
      this.value = checkRange(value);
    } catch (XmlAtomicValueParseException e) {
      // The checked parse error becomes an unchecked NumberFormatException, so new
      // XsUnsignedByte((short) 256) throws it.
      throw new NumberFormatException(e.getMessage());
    }
  }

  public XsUnsignedByte(String source) throws XmlAtomicValueCastException {
    try {
      this.value = parseUnsignedByte(source);
    } catch (XmlAtomicValueParseException e) {
      // Keeps the source, target and cause of the parse failure in the cast exception.
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XmlUberType getUberType() {
    return UT.UNSIGNED_BYTE;
  }

  @Override
  public ExpandedName getTypeName() {
    return NAME;
  }

  @Override
  public boolean isEqualOrDerived(ExpandedName name) {
    if (name.equals(NAME)) return true;
    if (name.equals(XsUnsignedShort.NAME)) return true;
    if (name.equals(XsUnsignedInt.NAME)) return true;
    if (name.equals(XsUnsignedLong.NAME)) return true;
    if (name.equals(XsNonNegativeInteger.NAME)) return true;
    if (name.equals(XsInteger.NAME)) return true;
    if (name.equals(XsDecimal.NAME)) return true;
    return false;
  }

  @Override
  public boolean isUnknownType() {
    return false;
  }

  @Override
  public XmlNumber floor() {
    // An integer value is already its own floor.
    return this;
  }

  @Override
  public XmlOperandSum sum(final XmlOperandSum otherXmlOperandSum) throws XmlAtomicValueCastException {
    // With the same uber type, the values are added as ints into an XsInt, e.g. 200 + 100 = 300;
    // otherwise this value is cast to the other operand's type and the sum is done there.
    if (otherXmlOperandSum.isA(this.getUberType())) { return new XsInt(value + otherXmlOperandSum.castAsShort()); }
    return this.castAs(otherXmlOperandSum.getUberType(), null).castAsNumber().sum(otherXmlOperandSum);
  }

  @Override
  public XmlOperandSum divide(final int divisor) {
    // A divisor of 1 returns this value unchanged. Otherwise integer division truncates, e.g. 7 /
    // 2 = 3, and zero throws ArithmeticException. A negative divisor gives a negative result that
    // the constructor rejects with NumberFormatException.
    if (1 == divisor) return this;
    return new XsUnsignedByte((short) (this.value / divisor));
  }

  @Override
  public XsNumber add(XsNumber op) {
    if (op.isA(this.getUberType())) {
      try {
        // 255 + 255 = 510 still fits because the sum is an int.
        return new XsInt(value + op.castAsShort());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    try {
      return this.castAs(op.getUberType(), null).castAsNumber().add(op);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
  public XsNumber subtract(XsNumber op) {
    if (op.isA(this.getUberType())) {
      try {
        // The result may be negative, e.g. 3 - 5 = -2, which an XsInt can hold.
        return new XsInt(value - op.castAsShort());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    try {
      return this.castAs(op.getUberType(), null).castAsNumber().subtract(op);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
  public XsNumber multiply(XsNumber op) {
    if (op.isA(this.getUberType())) {
      try {
        // The largest product, 255 * 255 = 65025, fits an int.
        return new XsInt(value * op.castAsShort());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    try {
      return this.castAs(op.getUberType(), null).castAsNumber().multiply(op);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
  public XsNumber divide(XsNumber op, int precision, int roundingMode) {
    if (op.isA(this.getUberType())) {
      try {
        // On this path precision and roundingMode are ignored and the quotient is truncated, e.g.
        // 7 / 2 = 3; a zero divisor throws ArithmeticException.
        return new XsInt(value / op.castAsShort());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    try {
      return this.castAs(op.getUberType(), null).castAsNumber().divide(op, precision, roundingMode);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
  public XsNumber mod(XsNumber op) {
    if (op.isA(this.getUberType())) {
      try {
        // Uses Java's remainder operator, e.g. 7 % 3 = 1.
        return new XsInt(value % op.castAsShort());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    try {
      return this.castAs(op.getUberType(), null).castAsNumber().mod(op);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
  public XsNumber negate() {
    // The negation is returned as an XsInt because negative values are outside this type's range.
    return new XsInt(-value);
  }

  @Override
  public boolean isNaN() {
    return false;
  }

  @Override
  public String castAsString() {
    return Integer.toString(value);
  }

  @Override
  public String getLegacySerializedForm(SerializationContext serializer) {
    return Integer.toString(value);
  }

  @Override
  public boolean castAsBoolean() {
    return (value != 0) ? true : false;
  }

  @Override
  public float castAsFloat() {
    return (float) value;
  }

  @Override
  public double castAsDouble() {
    return (double) value;
  }

  @Override
  public BigDecimal castAsDecimal() {
    return new BigDecimal(value);
  }

  @Override
  public BigInteger castAsInteger() {
    return BigInteger.valueOf(value);
  }

  @Override
  public long castAsLong() {
    return (long) value;
  }

  @Override
  public int castAsInt() {
    return (int) value;
  }

  @Override
  public short castAsShort() {
    return value;
  }

  @Override
  public byte castAsByte() {
    // Narrowing keeps the low eight bits, so values 128 to 255 become negative, e.g. 200 gives
    // -56.
    return (byte) value;
  }

  @Override
  public XsUnsignedLong castAsUnsignedLong() {
    return new XsUnsignedLong(value);
  }

  @Override
  public XsUnsignedInt castAsUnsignedInt() {
    return new XsUnsignedInt(value);
  }

  @Override
  public XsUnsignedShort castAsUnsignedShort() {
    return new XsUnsignedShort(value);
  }

  @Override
  public XsUnsignedByte castAsUnsignedByte() {
    return new XsUnsignedByte(value);
  }

  @Override
  public int hashCode() {
    // The hash is the value itself, 0 to 255.
    return value;
  }

  @Override
  public XmlAtomicValue abs() {
    // The value is never negative, so it is its own absolute value.
    return this;
  }

  @Override
  public int signum() {
    // Both constructors range-check the value, so it is never negative and only the first two
    // branches are taken.
    if (value > 0) {
      return 1;
    } else if (value == 0) {
      return 0;
    } else {
      throw new RuntimeException();
    }
  }


}
