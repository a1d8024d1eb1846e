package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:long values
 */
public class LongConstructor implements XmlAtomicValueConstructor {
	/**
	 * Single shared instance. TYPE_NAME is assigned after it, which is harmless because the
	 * constructor does not read it.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new LongConstructor();
	
	private LongConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		return XsLong.compile(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses the string form of an xs:long value, and returns it as a value
	 * of that type.
	 * @param string the string form of the value being parsed
	 * @throws XmlAtomicValueParseException if the string is invalid.
	 */
	public static XmlAtomicValue compileLong(String string) throws XmlAtomicValueParseException {
		// Declared to return XmlAtomicValue rather than XsLong, so callers need a cast to get the
		// specific type.
		return XsLong.compile(string);
	}

	/**
	 * Convert a value being cast to an xs:long to its long value.
	 * @param string The string form of the value.
	 * @return The long value.
	 * @throws XmlAtomicValueCastException
	 */
	public static long castToLong(String string) throws XmlAtomicValueCastException {
		try {
			// Only this cast trims surrounding whitespace first. The int and short casts pass the
			// string unchanged. A null string throws NullPointerException from trim, not a cast
			// exception.
			return XsLong.parseLong(string.trim());
		} catch (XmlAtomicValueParseException e) {
			// Keeps the source, target and cause of the parse failure, so the cast exception
			// reports the same value and type.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}

    /**
     * The name of the "long" datatype.
     */
    public static final ExpandedName TYPE_NAME = XsLong.NAME;
}
