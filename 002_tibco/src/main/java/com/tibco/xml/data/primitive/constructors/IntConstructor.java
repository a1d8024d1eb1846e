package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:int values
 */
public class IntConstructor implements XmlAtomicValueConstructor {
	/**
	 * Single shared instance. The constructor is private, so callers must go through getInstance.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new IntConstructor();
	
	private IntConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		return XsInt.compile(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses the string form of an xs:int value, and returns it as a value
	 * of that type.
	 * @param string the string form of the value being parsed
	 * @throws XmlAtomicValueParseException if the string is invalid.
	 */
	public static XsInt parseInt(String string) throws XmlAtomicValueParseException {
		return XsInt.compile(string);
	}

	/**
	 * Convert a value being cast to an xs:int to its int value.
	 * @param str The string form of the value.
	 * @return The int value.
	 * @throws XmlAtomicValueCastException
	 */
	public static int castToInt(String str) throws XmlAtomicValueCastException {
		try {
			// The string is passed as is, without trimming.
			return XsInt.parseInt(str);
		} catch (XmlAtomicValueParseException e) {
			// Keeps the source, target and cause of the parse failure, so the cast exception
			// reports the same value and type.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}


	/**
	 * Assigned after INSTANCE is built. That only works because the constructor never reads it.
	 */
	public static final ExpandedName TYPE_NAME = XsInt.NAME;
}
