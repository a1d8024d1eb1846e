package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:string values
 */
public class StringConstructor implements XmlAtomicValueConstructor {
	
	public static final ExpandedName TYPE_NAME = XsString.NAME;

	/**
	 * Built after TYPE_NAME is assigned, because of declaration order.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new StringConstructor();
	
	private StringConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Creates a string value wrapping the specified String.
	 * @throws NullPointerException if the string is null.
	 */
	public XmlAtomicValue parse(String string, StaticContext ctx) throws XmlAtomicValueParseException {
		// parse rejects null explicitly. fromString does no such check and hands its argument
		// straight to XsString.
		if (null != string) {
			return fromString(string);
		} else {
			throw new NullPointerException();
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Creates a string value wrapping the specified String.
	 * @param val the string for which to create a value
	 * @return the new string value
	 */
	public static XmlAtomicValue fromString(String val) {
	    // No validation or whitespace handling. Any non-null string is a valid xs:string.
	    return new XsString(val);
	}
}
