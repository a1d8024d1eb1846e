/*
 * Serializes atomic values in the legacy XPath 1.0 form, handed out as one shared instance. Values
 * implementing XmlAtomicValue2 use their legacy serialized form, and doubles, floats and decimals
 * are formatted here with NaN and the infinities as fixed literals.
 */
package com.tibco.xml.xpath.serialization;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.xquery.format.NumberSerializer;

import java.math.BigDecimal;

/**
 * Helper class for XPath 1.0 and legacy serialization.
 */
public class XPath10Serializer implements XmlAtomicValueSerializer {

	/**
	 * Literal for the double value NaN
	 */
	public static final String NAN_LITERAL = "NaN"; //$NON-NLS-1$

	/**
	 * Literal for Double.POSITIVE_INFINITY
	 */
	public static final String POSITIVE_INFINITY_LITERAL = "Infinity"; //$NON-NLS-1$

	/**
	 * Literal for Double.NEGATIVE_INFINITY
	 */
	public static final String NEGATIVE_INFINITY_LITERAL = "-Infinity"; //$NON-NLS-1$

	

	private static final XmlAtomicValueSerializer instance = new XPath10Serializer();

	private XPath10Serializer() {
	}

	public static final XmlAtomicValueSerializer getInstance() {
		return instance;
	}

	public String getSerializedForm(XmlAtomicValue value, SerializationContext context) {
		if (value instanceof XmlAtomicValue2) {
			return ((XmlAtomicValue2) value).getLegacySerializedForm(context);
		}
		else {
			return value.getSerializedForm(context);
		}
	}

	public String formatDouble(double x) {
		if (Double.isNaN(x)) {
			return "NaN"; //$NON-NLS-1$
		}
		else if (Double.isInfinite(x)) {
			return (x > 0 ? "Infinity" : "-Infinity");//$NON-NLS-2$//$NON-NLS-1$//$NON-NLS-1$
		}
		else {
			// Whole numbers print without a fraction: 3.0 casts to 3 and compares equal, giving
			// "3", and -0.0 casts to 0 and gives "0"; 2.5 casts to 2, fails the test and goes
			// through Double.toString. The cast saturates, so 1e10 becomes Integer.MAX_VALUE,
			// fails too, and reaches expandExponent as "1.0E10".
			int i = (int) x;

			if (x == i) {
				return Integer.toString(i);
			}
			else {
				return NumberSerializer.expandExponent( Double.toString(x) );
			}
		}
	}

	public String formatFloat(float x) {
		if (Float.isNaN(x)) {
			return NAN_LITERAL;
		}
		else if (Float.isInfinite(x)) {
			return (x > 0 ? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL);
		}
		else {
			// Same whole-number test as formatDouble, applied to the float value.
			int i = (int) x;
			if (x == i){
				return Integer.toString(i);
			}
			else {
				return NumberSerializer.expandExponent( Float.toString(x) );
			}
		}
	}

	/**
	 * BigDecimal.toString can yield exponent notation, such as "1E+3" for new BigDecimal("1E+3"),
	 * so its output always goes through expandExponent.
	 */
	public String formatDecimal(BigDecimal dec) {
		String dec_toString = dec.toString();
		return NumberSerializer.expandExponent(dec_toString);
	}
}
