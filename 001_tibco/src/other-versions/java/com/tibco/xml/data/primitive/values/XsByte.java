/*
 * Wraps a signed 8-bit XML Schema byte. Text is trimmed and parsed by Byte.parseByte, so values
 * outside -128 to 127 are rejected. Arithmetic with an operand of the same uber type is done in
 * int and returned as XsInt, so results never wrap to the byte range. With any other operand, this
 * value is first cast to that operand's uber type and the operation is repeated there. Checked
 * cast failures in arithmetic are rethrown wrapped in RuntimeWrapException.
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

public class XsByte extends XsNumber implements XmlAtomicValueSigned {

  public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "byte");

  public static byte parseByte(String lexicalForm)
  throws XmlAtomicValueParseException {
    try {
      // Byte.parseByte rejects "128", "abc" and "1.0"; the NumberFormatException becomes a parse
      // exception carrying the original untrimmed text.
      final byte result = Byte.parseByte(trim(lexicalForm));
      return result;
    }
    catch (NumberFormatException e) {
      throw new XmlAtomicValueParseException(lexicalForm, NAME);
    }
  }

  public static XsByte compile(String stringLexicalForm)
  throws XmlAtomicValueParseException {
    // Allocates a new instance on every call; there is no cache.
    return new XsByte(parseByte (stringLexicalForm));
  }

  @Override
 public XmlUberType getUberType() {
    return UT.BYTE;
  }

  @Override
 public ExpandedName getTypeName() {
    return NAME;
  }

  @Override
 public boolean isEqualOrDerived(ExpandedName look) {
    // True for byte and for each type it derives from in the chain short, int, long, integer,
    // decimal; for example XsInt.NAME matches, while unsigned or floating type names do not.
    if (look.equals(NAME)) {
      return true;
    }
    if (look.equals(XsShort.NAME)) {
      return true;
    }
    if (look.equals(XsInt.NAME)) {
      return true;
    }
    if (look.equals(XsLong.NAME)) {
      return true;
    }
    if (look.equals(XsInteger.NAME)) {
      return true;
    }
    if (look.equals(XsDecimal.NAME)) {
      return true;
    }
    return false;
  }

  @Override
 public boolean isUnknownType() {
    return false;
  }

  @Override
  public XmlNumber floor() {
    // An integer value has no fraction, so the value itself is returned.
    return this;
  }

  @Override
 public XmlOperandSum sum(XmlOperandSum other) throws XmlAtomicValueCastException {
    // Same-typed operands are added in int, so 100 + 100 gives XsInt 200, not a wrapped byte.
    if (other.isA(getUberType())) {
      return new XsInt(this.byteValue + other.castAsByte());
    }
    return castAs(other.getUberType(), null).castAsNumber().sum(other);
  }

  @Override
 public XmlOperandSum divide(int denominator) {
    // A denominator of 1 returns this; otherwise the quotient truncates toward zero and is cast
    // back to byte, so 7 / 2 gives 3 and -7 / 2 gives -3; a denominator of 0 throws
    // ArithmeticException.
    if (1 == denominator) {
      return this;
    }
    else {
      return new XsByte((byte) (byteValue / denominator));
    }
  }

  // implements XmlNumber

  @Override
 public XsNumber add(XsNumber rhs) {
    // Both the cast of rhs and the cross-type cast of this value to rhs's uber type with a null
    // context throw checked exceptions, which are rethrown unchecked.
    if (rhs.isA(getUberType())) {
      try {
        return new XsInt (this.byteValue + rhs.castAsByte());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    // else
    try {
      return castAs(rhs.getUberType(), null).castAsNumber().add(rhs);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
 public XsNumber subtract(XsNumber rhs) {
    if (rhs.isA(getUberType())) {
      try {
        // Int arithmetic keeps out-of-range results, so -128 - 1 gives XsInt -129.
        return new XsInt (this.byteValue - rhs.castAsByte());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    // else
    try {
      return castAs(rhs.getUberType(), null).castAsNumber().subtract(rhs);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
 public XsNumber multiply(XsNumber rhs) {
    if (rhs.isA(getUberType())) {
      try {
        // 127 * 127 gives XsInt 16129, which int holds.
        return new XsInt (this.byteValue * rhs.castAsByte());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    // else
    try {
      return castAs(rhs.getUberType(), null).castAsNumber().multiply(rhs);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
 public XsNumber divide(XsNumber rhs, int scale, int mode) {
    if (rhs.isA(getUberType())) {
      try {
        // Integer division truncating toward zero, so 7 / 2 gives XsInt 3; a zero divisor throws
        // ArithmeticException, which is not caught here; scale and mode matter only on the
        // cross-type path.
        return new XsInt (this.byteValue / rhs.castAsByte());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    // else
    try {
      return castAs(rhs.getUberType(), null).castAsNumber().divide(rhs, scale, mode);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
 public XsNumber mod(XsNumber rhs) {
    if (rhs.isA(getUberType())) {
      try {
        // Java's % takes the sign of the dividend, so -7 mod 3 gives -1 and 7 mod -3 gives 1.
        return new XsInt (this.byteValue % rhs.castAsByte());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    // else
    try {
      return castAs(rhs.getUberType(), null).castAsNumber().mod(rhs);
    } catch (XmlAtomicValueCastException e) {
      throw new RuntimeWrapException(e);
    }
  }

  @Override
 public XsNumber negate() {
    // Returned as XsInt so negating -128 gives 128.
    return new XsInt (-(this.byteValue));
  }

  @Override
 public boolean isNaN() {
    return false;
  }

  // Overrides AbstractXmlAtomicValue

  @Override
 public String getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext context) {
    // Plain decimal digits with a leading minus for negatives and no padding, the same as
    // castAsString.
    return Byte.toString(byteValue);
  }
  
  @Override
 public String castAsString() {
    return Byte.toString(byteValue);
  }

  @Override
  public boolean castAsBoolean() {
    // Any nonzero value, negative ones included, is true.
    return byteValue != 0;
  }

  @Override
 public float castAsFloat() {
    return byteValue + 0f;
  }

  @Override
 public double castAsDouble() {
    return byteValue + 0d;
  }

  @Override
  public BigDecimal castAsDecimal() {
    // Every byte converts to a double exactly, so the decimal is exact as well.
    return new BigDecimal (castAsDouble());
  }

  @Override
 public BigInteger castAsInteger() {
    return castAsDecimal().toBigInteger();
  }

  @Override
 public long castAsLong() {
    return byteValue;
  }

  @Override
 public int castAsInt() {
    return byteValue;
  }

  @Override
 public short castAsShort() {
    return byteValue;
  }

  @Override
 public byte castAsByte() {
    return byteValue;
  }

  @Override
 public XsUnsignedLong castAsUnsignedLong() {
    // The signed value is passed unchanged to the unsigned constructors; a negative byte is not
    // rejected here.
    return new XsUnsignedLong (byteValue);
  }

  @Override
 public XsUnsignedInt castAsUnsignedInt() {
    return new XsUnsignedInt(byteValue);
  }

  @Override
 public XsUnsignedShort castAsUnsignedShort() {
    return new XsUnsignedShort(byteValue);
  }

  @Override
 public XsUnsignedByte castAsUnsignedByte() {
    return new XsUnsignedByte((short)byteValue);
  }

  // Object overloads

  @Override
 public int hashCode() {
    // Hashes to the value itself, so -5 hashes to -5.
    return byteValue;
  }

  @Override
 public XmlAtomicValue abs() {
    // A non-negative value returns itself; a negative one returns a new XsInt, so the absolute
    // value of -128 is 128.
    if (byteValue >= 0) {
      return this;
    }
    return new XsInt (-byteValue);
  }

  @Override
 public int signum() {
    if (byteValue > 0) {
      return 1;
    }
    if (byteValue < 0) {
      return -1;
    }
    // else
    return 0;
  }

  /**
   * Range bounds of the type.
   */
  public final static XsByte MAX_VALUE = new XsByte((byte) 127);
  public final static XsByte MIN_VALUE = new XsByte((byte) -128);


  private final byte byteValue;


  public XsByte(String lexicalForm) throws XmlAtomicValueCastException {
    try {
      this.byteValue = parseByte(lexicalForm);
    }
    catch (XmlAtomicValueParseException e) {
      // The parse error becomes a cast exception with the same source, target and cause.
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(),e.getCause());
    }
  }

  public XsByte(byte value) {
    this.byteValue = value;
  }

  public XsByte(Byte value) {
    // A null Byte fails with NullPointerException when unboxed.
    this.byteValue = value.byteValue();
  }

}
