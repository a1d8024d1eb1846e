/*
 * Parses xs:dayTimeDuration text. parse delegates to parseDayTimeDuration, which trims the text,
 * lets XsDayTimeDuration.parseDayTimeDuration compute the value, and wraps that value in a new
 * XsDayTimeDuration. A NumberFormatException from the parsing becomes a parse exception naming the
 * original, untrimmed text.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs dayTimeDuration values from their lexical form.
 */
public class DayTimeDurationConstructor implements XmlAtomicValueConstructor {

	public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
	    return parseDayTimeDuration(lexical);
	}

	public ExpandedName getTypeName() {
		return typeName;
	}

	/**
	 * @param lexical
	 * @return the parsed duration
	 * @throws XmlAtomicValueParseException
	 */
	public static XsDayTimeDuration parseDayTimeDuration(String lexical) throws XmlAtomicValueParseException {
		try {
			// Only the fourth constructor argument carries the parsed result; the first three are
			// passed as zero. A null lexical fails at trim with NullPointerException, which the
			// NumberFormatException handler does not catch.
			XsDayTimeDuration dtd = new XsDayTimeDuration(0,0,0,XsDayTimeDuration.parseDayTimeDuration(lexical.trim()));
			return dtd;
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(lexical, typeName, e);
		}
	}

	public static final ExpandedName typeName = XsDayTimeDuration.NAME;
}
