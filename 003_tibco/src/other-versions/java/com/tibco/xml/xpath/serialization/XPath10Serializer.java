/*
 * Formats atomic values and numbers in XPath 1.0 style through one shared instance. Values that
 * implement XmlAtomicValue2 give their legacy serialized form. NaN and the infinities become fixed
 * literals. Whole numbers within int range print with no fraction part, and every other number is
 * passed to the XQuery serializer's number compression.
 */
package com.tibco.xml.xpath.serialization;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.values.BigDecimalSupport;
import com.tibco.xml.xquery.serialization.XQuery10Serializer;

import java.math.BigDecimal;

/**
 * An XmlAtomicValueSerializer implementation for XPath 1.0.
 */
public class XPath10Serializer implements XmlAtomicValueSerializer {
  public static final String NAN_LITERAL = "NaN";
  public static final String POSITIVE_INFINITY_LITERAL = "Infinity";
  public static final String NEGATIVE_INFINITY_LITERAL = "-Infinity";
  
  /**
   * Constructor for this class is private. Use getInstance() instead.
   */
  private XPath10Serializer() {
    super();
  }

  public static XmlAtomicValueSerializer getInstance() {
    return INSTANCE;
  }
  private static final XmlAtomicValueSerializer INSTANCE = new XPath10Serializer();

  /**
   * Values that implement XmlAtomicValue2 are asked for their legacy form; all other values use
   * their normal serialized form.
   */
  public String getSerializedForm(XmlAtomicValue av10, SerializationContext context) {
    if (av10 instanceof XmlAtomicValue2) {
      return ((XmlAtomicValue2) av10).getLegacySerializedForm(context);
    } else {
      return av10.getSerializedForm(context);
    }
  }
  
  public String formatDouble(double val) {
    // Special cases:
    if (Double.isNaN(val)) {
      return NAN_LITERAL;
    }
    if (Double.isInfinite(val)) {
      return (val > 0) ? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
    }
    // The int cast saturates, so 3.0 gives "3" and -0.0 gives "0". 1e10 is not equal to its cast
    // (2147483647), so it goes on to Double.toString as "1.0E10".
    if (val == (int) val) {
      return Integer.toString((int) val);
    }
    
    return XQuery10Serializer.compressNumberString(Double.toString(val));
  }

  public String formatFloat(float val) {
    // Special cases:
    if (Float.isNaN(val)) {
      return NAN_LITERAL;
    }
    if (Float.isInfinite(val)) {
      return (val > 0) ? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
    }
    // This is the same int test as in formatDouble, with the float widened for the comparison;
    // 2.5f fails the test and goes on as "2.5".
    if (val == (int) val) {
      return Integer.toString((int) val);
    }
    
    return XQuery10Serializer.compressNumberString(Float.toString(val));
  }

  /**
   * BigDecimalSupport turns the decimal into a plain string before the result is compressed.
   */
  public String formatDecimal(BigDecimal val) {
    return XQuery10Serializer.compressNumberString(BigDecimalSupport.toPlainString(val));
  }

}
