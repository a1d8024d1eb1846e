/*
 * Wraps a Java short as an XML Schema short value, built from a short, a Short, or text that
 * parseShort trims and parses. Arithmetic with an operand whose isA accepts this value's uber type
 * is done in int and returns an XsInt, so sums, differences, products, negations and absolute
 * values never wrap around the short range. For any other operand, this value is first cast to the
 * operand's uber type and the operation is handed to that cast number. The arithmetic methods wrap
 * checked cast exceptions in RuntimeWrapException, while sum lets them propagate.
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
 * An instance of an xs:short
 */
public class XsShort extends XsNumber implements XmlAtomicValueSigned {

  public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "short");

  public static final XsShort MAX_VALUE = new XsShort(Short.MAX_VALUE);

  public static final XsShort MIN_VALUE = new XsShort(Short.MIN_VALUE);

  private final short value;

  /**
   * Parse failures come back as XmlAtomicValueCastException with the parse exception's source,
   * target and cause, so callers of this constructor only have to handle a cast exception.
   */
  public XsShort(String str) throws XmlAtomicValueCastException {
    try {
      this.value = parseShort(str);
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  public static short parseShort(String shortStringValue) throws XmlAtomicValueParseException {
    try {
      // Parses after trim, so " 42 " gives 42, while out-of-range text such as "40000" makes
      // Short.parseShort throw NumberFormatException.
      return Short.parseShort(trim(shortStringValue));
    }
    catch (NumberFormatException e) {
      // The NumberFormatException is not attached, so the parse exception records only the
      // original text and the type name.
      throw new XmlAtomicValueParseException(shortStringValue, NAME);
    }
  }

  /**
   * Compiles the given <code>String</code> and return a <code>XsShort</code> object.
   *
   * @param shortStringValue  the <code>String</code> to compile.
   * @return the <code>XsShort</code> instance.
   * @throws XmlAtomicValueParseException if the given <code>String</code> is not a legal <code>short</code> value.
   * @see XmlAtomicValue
   */
  public static XsShort compile(String shortStringValue) throws XmlAtomicValueParseException {
    return new XsShort(parseShort(shortStringValue));
  }


  public XsShort(short value){
    this.value = value;
  }

  public XsShort(Short value){
    this.value = value.shortValue();
  }

  public XmlUberType getUberType(){
    return UT.SHORT;
  }

  public ExpandedName getTypeName(){
    return NAME;
  }

  /**
   * Accepts short and the chain int, long, integer and decimal above it, and returns false for
   * every other name.
   */
  public boolean isEqualOrDerived(ExpandedName typeName){
    if(typeName.equals(NAME)){
      return true;
    }
    if(typeName.equals(XsInt.NAME)){
      return true;
    }
    if(typeName.equals(XsLong.NAME)){
      return true;
    }
    if(typeName.equals(XsInteger.NAME)){
      return true;
    }
    if(typeName.equals(XsDecimal.NAME)){
      return true;
    }
    return false;
  }

  public boolean isUnknownType(){
    return false;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#isNaN()
   */
  public boolean isNaN(){
    return false;
  }

  /**
   * A short has no fractional part, so its floor is the value itself.
   */
  public XmlNumber floor(){
    return this;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#sum(XmlOperandSum operand)
   */
  public XmlOperandSum sum(XmlOperandSum b) throws XmlAtomicValueCastException{
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      // Both operands are widened to int before adding, so 32767 + 1 gives an XsInt of 32768 and
      // does not wrap to -32768.
      XsInt xsShort = new XsInt(this.value+b.castAsShort());
      return xsShort;
    }
    else{
      // The mixed-type path: a short added to, for example, a double is cast to that double's uber
      // type, and the double's own sum does the work.
      XmlNumber core = this.castAs(bType, null).castAsNumber();
      return core.sum(b);
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlOperandSum#divide(int)
   */
  public XmlOperandSum divide(int div) {
    // Integer division truncates toward zero (7 / 2 gives 3, -7 / 2 gives -3), and a zero divisor
    // throws ArithmeticException. The cast back to short wraps Short.MIN_VALUE / -1, which is
    // 32768, to -32768.
    if(1==div) return this;
    XsShort xsByte = new XsShort((short) (this.value/div));
    return xsByte;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#add(com.tibco.xml.data.primitive.values.XsNumber)
   */
  public XsNumber add(XsNumber b){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        XsInt xsShort = new XsInt(this.value+b.castAsShort());
        return xsShort;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = this.castAs(bType, null).castAsNumber();
        return core.add(b);
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#subtract(com.tibco.xml.data.primitive.values.XsNumber)
   */
  public XsNumber subtract(XsNumber b){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        // The int result keeps values below the short range, so -32768 - 1 gives -32769.
        XsInt xsShort = new XsInt(this.value-b.castAsShort());
        return xsShort;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = this.castAs(bType, null).castAsNumber();
        return core.subtract(b);
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#multiply(com.tibco.xml.data.primitive.values.XsNumber)
   */
  public XsNumber multiply(XsNumber b){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        // The largest product, 32767 * 32767 = 1073676289, still fits in an int.
        XsInt xsShort = new XsInt(this.value*b.castAsShort());
        return xsShort;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = this.castAs(bType, null).castAsNumber();
        return core.multiply(b);
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#divide
   */
  public XsNumber divide(XsNumber b, int scale, int round){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        // The scale and round arguments matter only on the delegating branch. Here the quotient is
        // truncated integer division, so 7 / 2 gives XsInt 3, and a zero divisor throws
        // ArithmeticException.
        XsInt xsShort = new XsInt(this.value/b.castAsShort());
        return xsShort;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = this.castAs(bType, null).castAsNumber();
        return core.divide(b,scale,round);
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#mod
   */
  public XsNumber mod(XsNumber b){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        // Java's % gives the remainder the sign of the dividend, so -7 mod 2 is -1 and 7 mod -2 is
        // 1. A zero divisor throws ArithmeticException.
        XsInt xsShort = new XsInt(this.value%b.castAsShort());
        return xsShort;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = this.castAs(bType, null).castAsNumber();
        return core.mod(b);
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#negate
   */
  public XsNumber negate(){
    // Returning an XsInt lets negating -32768 give 32768 instead of wrapping back to -32768.
    XsInt xsShort = new XsInt(-this.value);
    return xsShort;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsString()
   */
  public String castAsString(){
    return Short.toString(this.value);
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsBoolean()
   */
  public boolean castAsBoolean(){
    if(this.value != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsFloat()
   */
  public float castAsFloat(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsDouble()
   */
  public double castAsDouble(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsDecimal()
   */
  public BigDecimal castAsDecimal(){
    BigDecimal bd = BigDecimal.valueOf(this.value);
    return bd;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsInteger()
   */
  public BigInteger castAsInteger(){
    BigInteger bi = BigInteger.valueOf(this.value);
    return bi;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsLong()
   */
  public long castAsLong(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsInt()
   */
  public int castAsInt(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsShort()
   */
  public short castAsShort(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsByte()
   */
  public byte castAsByte(){
    // The narrowing cast keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56.
    return (byte) this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedLong()
   */
  public XsUnsignedLong castAsUnsignedLong(){
    return new XsUnsignedLong(value);
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedInt()
   */
  public XsUnsignedInt castAsUnsignedInt(){
    return new XsUnsignedInt(value);
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedShort()
   */
  public XsUnsignedShort castAsUnsignedShort(){
    return new XsUnsignedShort(value);
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedByte()
   */
  public XsUnsignedByte castAsUnsignedByte(){
    return new XsUnsignedByte(value);
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#hashCode()
   */
  public int hashCode(){
    // The short widens to an int hash, so equal values hash equally and -1 hashes to -1.
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlSerializable#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
   */
  public String getLegacySerializedForm(SerializationContext ctx){
    return Short.toString(value);
  }

  /**
   * Non-negative values return this; a negative value gives an XsInt, so the absolute value of
   * -32768 is 32768.
   */
  public XmlAtomicValue abs() {
    if (value >= 0) return this;
    return new XsInt(-value);
  }

  public int signum() {
    if (value > 0) return 1;
    if (value < 0) return -1;
    return 0;
  }
}
