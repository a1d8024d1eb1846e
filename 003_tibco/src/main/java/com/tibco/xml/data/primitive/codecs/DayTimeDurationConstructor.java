package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.StaticContext;

public class DayTimeDurationConstructor implements XmlAtomicValueConstructor {

	/**
	 * This is XsDayTimeDuration.NAME, so getTypeName and parse errors both name the day-time
	 * duration type.
	 */
	public final static ExpandedName TYPE_NAME = XsDayTimeDuration.NAME;

	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseDayTimeDuration(value);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Create a duration from a string as defined by XML schema type xdt:dayTimeDuration.
	 * @param s The string to be turned into an duration
	 * @return The duration from the string.
	 */
    public static XsDayTimeDuration parseDayTimeDuration(String s) throws XmlAtomicValueParseException {
		try {
			// The input is trimmed first, so null throws NullPointerException. Only a
			// NumberFormatException is turned into a parse exception.
			return new XsDayTimeDuration(0,0,0,XsDayTimeDuration.parseDayTimeDuration(s.trim()));
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(s, TYPE_NAME,e);
		}
	}

}
