/*
 * Turns XML Schema double text into either a primitive double or an XsDouble value, and offers a
 * single shared XmlAtomicValueConstructor whose parse delegates to compileDouble. Both static
 * methods trim the input, map the exact tokens NaN, INF, +INF and -INF to the matching IEEE
 * special values, and hand any other text to the Java number parser. They differ in result type
 * and in whether a rejected string is reported as a cast error or a parse error.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.StaticContext;

public class XsDoubleConstructor implements XmlAtomicValueConstructor {
	public static final ExpandedName TYPE_NAME = XsDouble.NAME;
	private static final XmlAtomicValueConstructor INSTANCE = new XsDoubleConstructor();
	private XsDoubleConstructor() {
	}
	public static XmlAtomicValueConstructor getInstance() {
		return XsDoubleConstructor.INSTANCE;
	}
	public XmlAtomicValue parse(String str, StaticContext context) throws XmlAtomicValueParseException {
		return compileDouble(str);
	}
	public ExpandedName getTypeName() {
		return XsDoubleConstructor.TYPE_NAME;
	}
	/**
	 * A rejected string becomes a cast error that wraps the raw, untrimmed text as an untyped
	 * atomic value. A null argument fails at trim with NullPointerException.
	 */
	public static double parseDoubleValue(String serializedForm) throws XmlAtomicValueCastException {
		String trimmed = serializedForm.trim();
		try {
			if (trimmed.equals("NaN")) {
				return Double.NaN;
			}
			if (trimmed.equals("INF")) {
				return Double.POSITIVE_INFINITY;
			}
			if (trimmed.equals("+INF")) {
				return Double.POSITIVE_INFINITY;
			}
			if (trimmed.equals("-INF")) {
				return Double.NEGATIVE_INFINITY;
			}
			return Double.parseDouble(serializedForm);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(serializedForm), XsDoubleConstructor.TYPE_NAME);
		}
	}
	/**
	 * Tokens are matched case-sensitively after trimming, so " -INF " yields NEGATIVE_INFINITY,
	 * while "inf" reaches the Double constructor and ends in a parse exception.
	 */
	public static XsDouble compileDouble(String serializedForm) throws XmlAtomicValueParseException {
		String trimmed = serializedForm.trim();
		try {
			if (trimmed.equals("NaN")) {
				return XsDouble.NaN;
			}
			if (trimmed.equals("INF")) {
				return XsDouble.POSITIVE_INFINITY;
			}
			if (trimmed.equals("+INF")) {
				return XsDouble.POSITIVE_INFINITY;
			}
			if (trimmed.equals("-INF")) {
				return XsDouble.NEGATIVE_INFINITY;
			}
			return XsDouble.makeDouble(new Double(trimmed));
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(serializedForm, XsDoubleConstructor.TYPE_NAME);
		}
	}
}
