package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An instance of a decimal number that supports big arithmetic
 */
public class XsPrecisionDecimal extends XsNumber {

  public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "precisionDecimal");

  private final BigDecimal value;
  private final int scale;

  public XsPrecisionDecimal(double dbl){
    if(Double.isInfinite(dbl)){
      // scale marker for infinity
      this.scale = -2;
      // Only the sign is kept in the value, +1 or -1.
      this.value = BigDecimal.valueOf((dbl > 0.0) ? 1 : -1);
    }
    else if(Double.isNaN(dbl)){
      // scale marker for NaN
      this.scale = Integer.MIN_VALUE;
      this.value = BigDecimal.valueOf(0);
    }
    else {
      // Going through Double.toString keeps the shortest decimal that round-trips, so 0.1 becomes
      // 0.1 with scale 1 rather than its full binary expansion. BigDecimal also accepts the
      // exponent form, such as "1.0E-5".
      String dblString = Double.toString(dbl);
      this.value = new BigDecimal(dblString);
      this.scale = value.scale();
    }
  }

  public XsPrecisionDecimal(BigDecimal decimal){
    this.value = decimal;
    this.scale = value.scale();
  }

  public XsPrecisionDecimal(BigInteger bi){
    this.value = new BigDecimal(bi);
    this.scale = 0;
  }

  /**
   * Parses the given <code>String</code> and returns a legal
   * <code>BigDecimal</code> object.
   * @param stringValue
   *          the <code>String</code> to parse.
   * @return a <code>BigDecimal</code> object.
   * @throws XmlAtomicValueParseException
   *           if the given <code>String</code> is not a legal
   *           <code>precisionDecimal</code> value.
   */
  public static BigDecimal parseDecimal(String stringValue) throws XmlAtomicValueParseException {
    try {
      // Trailing fractional zeros are removed before BigDecimal sees the text, so the stored scale
      // is that of the shortest form. "1.50" gets scale 1, and "2.00" becomes "2" with scale 0.
      String reduced = parseExponent(trim(stringValue));
      // An empty input is rejected here with an IllegalArgumentException cause instead of a
      // NumberFormatException.
      if (reduced.length() == 0) {
        throw new XmlAtomicValueParseException(stringValue, NAME, new IllegalArgumentException());
      }
      return new BigDecimal(reduced);
    }
    catch (NumberFormatException e) {
      throw new XmlAtomicValueParseException(stringValue, NAME, e);
    }
  }

  /**
   * Strips trailing zeros.
   * @param stripstripTrailing the string to reduce
   * @return the reduced string
   */
  private static String parseExponent(String stripstripTrailing) {
    // Conditionally remove all the trailing zeros if the String contains a '.' and no exponent
    if( stripstripTrailing.lastIndexOf('.') != -1 && stripstripTrailing.indexOf('E') == -1 && stripstripTrailing.indexOf('e') == -1 ) {
      int strLength = stripstripTrailing.length()-1;
      if(stripstripTrailing.charAt(strLength)=='0') {
        do{
          strLength--;
        } while(stripstripTrailing.charAt(strLength)=='0');

        // A fraction that was all zeros also loses its dot.
        if(stripstripTrailing.charAt(strLength)=='.') {
          strLength--;
        }

        stripstripTrailing = stripstripTrailing.substring(0,strLength+1);
        // A value such as ".00" or "-.0" keeps one zero digit.
        if(strLength<0 || !Character.isDigit(stripstripTrailing.charAt(strLength))) {
          stripstripTrailing = stripstripTrailing + "0";
        }
      }
    }
    return stripstripTrailing;
  }

  /**
   * Compiles the given <code>String</code> and return a
   * <code>XsPrecisionDecimal</code> object.
   * @param stringValue
   *          the <code>String</code> to compile.
   * @return the <code>XsPrecisionDecimal</code> instance.
   * @throws XmlAtomicValueParseException
   *           if the given <code>String</code> is not a legal
   *           <code>xs:precisionDecimal</code> value.
   */
  public static XsPrecisionDecimal compile(String stringValue) throws XmlAtomicValueParseException {
    return new XsPrecisionDecimal(parseDecimal(stringValue));
  }


  public XmlUberType getUberType(){
    return UT.DECIMAL;
  }

  public ExpandedName getTypeName(){
    return NAME;
  }

  public boolean isEqualOrDerived(ExpandedName typeName){
    return typeName.equals(NAME);
  }

  public boolean isUnknownType(){
    return false;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#isNaN()
   */
  public boolean isNaN(){
    return scale == Integer.MIN_VALUE;
  }

  /**
   * Returns a canonical lexical form of the given BigDecimal
   * @param number the number in the lexical space of the canonical form
   * @return String
   */
  public static String canonicalForm(BigDecimal number) {
    String str = BigDecimalSupport.toPlainString(number);
    int stop = str.indexOf('.');
    if(stop<0) {
      return new StringBuffer(str).append(".0").toString();
    }
    int end = str.length()-1;
    // keep at least one digit after the dot
    while(end>stop+1 && str.charAt(end)=='0') {
      end--;
    }
    return str.substring(0, end+1);
  }

  public XmlNumber floor(){
    double d = castAsDouble();
    if(Double.isNaN(d)){
      return XsDouble.NaN;
    }
    else if(Double.isInfinite(d)){
      // An infinity, or a BigDecimal outside double range, is returned unchanged.
      return this;
    }
    else{
      return XsDouble.makeDouble(Math.floor(d));
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlUberTypeOperations#sum(XmlOperandSum operand)
   */
  public XmlOperandSum sum(XmlOperandSum b) throws XmlAtomicValueCastException{
    XmlUberType bType = b.getUberType();
    // If b is in the decimal family, the sum is exact in BigDecimal. Otherwise this value is cast
    // to b's type, and that type's arithmetic decides the result type.
    if(b.isA(this.getUberType())){
      XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.add(b.castAsDecimal()));
      return xsBi;
    }
    else{
      XmlNumber core = castAs(bType, null).castAsNumber();
      return core.sum(b);
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlOperandSum#divide(int)
   */
  public XmlOperandSum divide(int div) {
    if(1==div) return this;
    // The quotient keeps this value's scale, but at least 4 places, rounding half up: 5 / 2 gives
    // 2.5000 and 10 / 3 gives 3.3333. A zero divisor throws ArithmeticException.
    XmlOperandSum res = new XsPrecisionDecimal(value.divide(BigDecimal.valueOf(div), Math.max(value.scale(), 4), BigDecimal.ROUND_HALF_UP));
    return res;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#add(com.tibco.xml.data.primitive.values.XsNumber)
   */
  public XsNumber add(XsNumber b){
    XmlUberType bType = b.getUberType();
    if(b.isA(this.getUberType())){
      try {
        XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.add(b.castAsDecimal()));
        return xsBi;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = castAs(bType, null).castAsNumber();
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
        XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.subtract(b.castAsDecimal()));
        return xsBi;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = castAs(bType, null).castAsNumber();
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
        XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.multiply(b.castAsDecimal()));
        return xsBi;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = castAs(bType, null).castAsNumber();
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
        // Both scale and round are passed straight to BigDecimal.divide. A zero divisor throws
        // ArithmeticException, which is not wrapped.
        XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.divide(b.castAsDecimal(),scale,round));
        return xsBi;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = castAs(bType, null).castAsNumber();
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
        // Fractional parts are kept, so 7.9 mod 2.5 is 0.4. The remainder takes the sign of the
        // dividend, so -7 mod 2 is -1, and it throws ArithmeticException when the divisor is zero.
        XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.remainder(b.castAsDecimal()));
        return xsBi;
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeWrapException(e);
      }
    }
    else{
      try {
        XsNumber core = castAs(bType, null).castAsNumber();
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
    if (scale != value.scale()) {
      // NaN or an infinity, held only as a scale marker
      return new XsPrecisionDecimal(-castAsDouble());
    }
    XsPrecisionDecimal xsBi = new XsPrecisionDecimal(this.value.negate());
    return xsBi;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsString()
   */
  public String castAsString(){
    String str = BigDecimalSupport.toPlainString(this.value);
    // A scale-0 value still prints as a decimal, so 5 gives "5.0".
    if (this.value.scale() == 0) {
      return new StringBuilder(str).append(".0").toString();
    }
    return str;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsFloat()
   */
  public float castAsFloat(){
    return this.value.floatValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsDouble()
   */
  public double castAsDouble(){
    if (isNaN()) {
      return Double.NaN;
    }
    else if (scale == -2 && value.scale() == 0) {
      // infinity: the value holds only the sign
      return value.signum() * Double.POSITIVE_INFINITY;
    }
    return this.value.doubleValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsDecimal()
   */
  public BigDecimal castAsDecimal(){
    return this.value;
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsInteger()
   */
  public BigInteger castAsInteger(){
    return this.value.toBigInteger();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsLong()
   */
  public long castAsLong(){
    return this.value.longValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsInt()
   */
  public int castAsInt(){
    // Like BigDecimal.intValue, this drops the fraction and, on overflow, keeps only the low-order
    // bits. The other narrowing casts below behave the same way.
    return this.value.intValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsShort()
   */
  public short castAsShort(){
    return this.value.shortValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#castAsByte()
   */
  public byte castAsByte(){
    return this.value.byteValue();
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedLong()
   */
  public XsUnsignedLong castAsUnsignedLong(){
    return new XsUnsignedLong(castAsInteger());
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedInt()
   */
  public XsUnsignedInt castAsUnsignedInt(){
    return new XsUnsignedInt(value.longValue());
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedShort()
   */
  public XsUnsignedShort castAsUnsignedShort(){
    return new XsUnsignedShort(castAsInteger().min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsUnsignedByte()
   */
  public XsUnsignedByte castAsUnsignedByte(){
    return new XsUnsignedByte(castAsInteger().min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlCastable#castAsBoolean()
   */
  public boolean castAsBoolean(){
    if(this.value.doubleValue() != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * @see com.tibco.xml.data.primitive.values.XsNumber#hashCode()
   */
  public int hashCode(){
    // BigDecimal.hashCode depends on scale, so 2.0 and 2.00 hash differently.
    return this.value.hashCode();
  }


  /**
   * @see com.tibco.xml.data.primitive.XmlSerializable#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
   */
  public String getLegacySerializedForm(SerializationContext ctx){
    String plainString = BigDecimalSupport.toPlainString(value);
    String str = compressNumberString(plainString);
    return str;
  }


  public String getSerializedForm(SerializationContext ctx){
    return castAsString();
  }

  public XmlAtomicValue abs() {
    // A non-negative value is returned as the same instance.
    if (value.signum() >= 0) return this;
    return new XsPrecisionDecimal(value.negate());
  }

  public int signum() {
    return value.signum();
  }
}
