package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:short values
 */
public class ShortConstructor implements XmlAtomicValueConstructor {
	/**
	 * Single shared instance. The constructor is private, so callers must go through getInstance.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new ShortConstructor();
	
	private ShortConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		return XsShort.compile(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses the string form of an xs:short value, and returns it as a value
	 * of that type.
	 * @param string the string form of the value being parsed
	 * @throws XmlAtomicValueParseException if the string is invalid.
	 */
	public static XsShort compileShort(String string) throws XmlAtomicValueParseException {
		return XsShort.compile(string);
	}

	/**
	 * Returns the short value of a value being cast to an xs:short.
	 * @param str The string form of the value.
	 * @return The short value.
	 * @throws XmlAtomicValueCastException
	 */
	public static short castToShort(String str) throws XmlAtomicValueCastException {
		try {
			// The string is passed without trimming, unlike castToLong.
			return XsShort.parseShort(str);
		} catch (XmlAtomicValueParseException e) {
			// Keeps the source, target and cause of the parse failure, so the cast exception
			// reports the same value and type.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}

    /**
     * The name of the "short" datatype.
     */
    public static final ExpandedName TYPE_NAME = XsShort.NAME;
}
