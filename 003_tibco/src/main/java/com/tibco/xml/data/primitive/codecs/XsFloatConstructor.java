/*
 * Turns XML Schema float text into either an XsFloat value or a primitive float, using the same
 * token rules as the double codec. After trimming, the exact tokens NaN, INF, +INF and -INF map to
 * the IEEE special values, and any other text goes to the Java float parser. Unlike the double
 * codec, it has no shared instance, and a fresh XsFloat is built for every call, including the
 * special values.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.xquery.StaticContext;

public class XsFloatConstructor implements XmlAtomicValueConstructor {
	public static final ExpandedName TYPE_NAME = XsFloat.NAME;
	public XmlAtomicValue parse(String str, StaticContext context) throws XmlAtomicValueParseException {
		return compileFloat(str);
	}
	public ExpandedName getTypeName() {
		return XsFloatConstructor.TYPE_NAME;
	}
	/**
	 * Called by parse. Text the Float constructor rejects, e.g. "1.2.3", becomes a parse exception
	 * that carries the untrimmed input.
	 */
	public static XmlAtomicValue compileFloat(String serializedForm) throws XmlAtomicValueParseException {
		String trimmed = serializedForm.trim();
		try {
			if (trimmed.equals("NaN")) {
				return new XsFloat(Float.NaN);
			}
			if (trimmed.equals("INF")) {
				return new XsFloat(Float.POSITIVE_INFINITY);
			}
			if (trimmed.equals("+INF")) {
				return new XsFloat(Float.POSITIVE_INFINITY);
			}
			if (trimmed.equals("-INF")) {
				return new XsFloat(Float.NEGATIVE_INFINITY);
			}
			Float f = new Float(trimmed);
			return new XsFloat(f);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(serializedForm, XsFloatConstructor.TYPE_NAME);
		}
	}
	/**
	 * Only the token checks use the trimmed text, while Float.parseFloat receives the original
	 * string. Rejected input is reported as a cast error wrapping the text as an untyped atomic
	 * value.
	 */
	public static float parseFloatValue(String serializedForm) throws XmlAtomicValueCastException {
		String trimmed = serializedForm.trim();
		try {
			if (trimmed.equals("NaN")) {
				return Float.NaN;
			}
			if (trimmed.equals("INF")) {
				return Float.POSITIVE_INFINITY;
			}
			if (trimmed.equals("+INF")) {
				return Float.POSITIVE_INFINITY;
			}
			if (trimmed.equals("-INF")) {
				return Float.NEGATIVE_INFINITY;
			}
			return Float.parseFloat(serializedForm);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(serializedForm), XsFloatConstructor.TYPE_NAME);
		}
	}
}
