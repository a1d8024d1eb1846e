/*
 * Produces XPath 1.0 string forms for atomic values and for double, float and decimal numbers. The
 * single shared instance comes from getInstance. getSerializedForm uses an XmlAtomicValue2's
 * legacy form and otherwise the value's own serialized form. formatDouble and formatFloat map NaN
 * and the two infinities to fixed literals and print whole numbers that fit in an int with
 * Integer.toString. Other numbers go through the Java toString and then
 * XQuery10Serializer.compressNumberString, which formatDecimal also applies to BigDecimalSupport's
 * plain string.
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
 * A serializer for XPath1.0 Returns string values of the supplied data.
 */
public class XPath10Serializer implements XmlAtomicValueSerializer {

	/**
	 * Literals for <code>xs:double</code> and <code>xs:float</code> values
	 * that are NaN, positive infinity, or negative infinity.
	 */
	public static final String NAN_LITERAL = "NaN";

	public static final String POSITIVE_INFINITY_LITERAL = "Infinity";

	public static final String NEGATIVE_INFINITY_LITERAL = "-Infinity";

	/**
	 * Shared instance handed out by getInstance; the constructor is private, so this is the only
	 * instance created here.
	 */
	private static final XmlAtomicValueSerializer instance

	= new XPath10Serializer();

	/**
	 * Private constructor to prevent instantiation.
	 */
	private XPath10Serializer() {
		super();
	}

	/**
	 * @return an instance of this class
	 */
	public static XmlAtomicValueSerializer getInstance() {
		return instance;
	}

	/**
	 * @see XmlAtomicValueSerializer#getSerializedForm(XmlAtomicValue,
	 *      SerializationContext)
	 */
	public String getSerializedForm(XmlAtomicValue value,
			SerializationContext context) {
		// An XmlAtomicValue2 is written with its legacy serialized form, not with the
		// getSerializedForm it also has.
		if (value instanceof XmlAtomicValue2) {
			XmlAtomicValue2 av2 = (XmlAtomicValue2) value;
			return av2.getLegacySerializedForm(context);
		}
		return value.getSerializedForm(context);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueSerializer#formatDouble(double)
	 */
	public String formatDouble(double value) {
		if (Double.isNaN(value)) {
			return NAN_LITERAL;
		} else if (Double.isInfinite(value)) {
			return (value > 0) ? POSITIVE_INFINITY_LITERAL
					: NEGATIVE_INFINITY_LITERAL;
		} else {
			// The cast truncates toward zero and clamps at the int bounds, so the comparison holds
			// only for whole numbers in int range. For example, 5.0 gives "5", while 5.5 casts to
			// 5, compares unequal and goes through Double.toString. 3.0E10 casts to 2147483647 and
			// takes that path too, and -0.0 compares equal to 0 and prints "0".
			int castResult = (int) value;
			if (value == castResult) {
				return Integer.toString(castResult);
			} else {
				String result = Double.toString(value);
				return XQuery10Serializer.compressNumberString(result);
			}
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueSerializer#formatFloat(float)
	 */
	public String formatFloat(float value) {
		if (Float.isNaN(value)) {
			return NAN_LITERAL;
		} else if (Float.isInfinite(value)) {
			return (value > 0) ? POSITIVE_INFINITY_LITERAL
					: NEGATIVE_INFINITY_LITERAL;
		} else {
			// Same rule as formatDouble: only whole values that survive the int cast unchanged
			// print as integers, and the rest use Float.toString and then the compression.
			int castResult = (int) value;
			if (value == castResult) {
				return Integer.toString(castResult);
			} else {
				String result = Float.toString(value);
				return XQuery10Serializer.compressNumberString(result);
			}
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueSerializer#formatDecimal(java.math.BigDecimal)
	 */
	public String formatDecimal(BigDecimal value) {
		// No NaN or infinity case is needed here, because a BigDecimal holds only finite values.
		return XQuery10Serializer.compressNumberString(BigDecimalSupport
				.toPlainString(value));
	}

}
