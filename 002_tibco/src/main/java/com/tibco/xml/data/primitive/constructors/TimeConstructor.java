package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:time values
 */
public class TimeConstructor implements XmlAtomicValueConstructor {

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// Uses the same compile call as castToTime. The two differ only in which exception type a
		// bad string raises.
		return XsTime.compile(str);
	}

	/**
	 * Parses a string representing a xs:time as an xs:time value.
	 * @throws XmlAtomicValueCastException if the string is an invalid time.
	 */
	public static XsTime castToTime(String str) throws XmlAtomicValueCastException {
		try {
			return XsTime.compile(str);
		} catch (XmlAtomicValueParseException e) {
			// The source is the raw string wrapped as an untyped value, and the target is
			// XsTime.NAME.
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(str), XsTime.NAME, e);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return XsTime.NAME;
	}
}
