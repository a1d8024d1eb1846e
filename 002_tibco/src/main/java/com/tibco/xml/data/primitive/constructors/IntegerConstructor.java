package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigInteger;

/**
 * A constructor for xs:integer values
 */
public class IntegerConstructor implements XmlAtomicValueConstructor {
	/**
	 * Single shared instance. The constructor is private, so callers must go through getInstance.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new IntegerConstructor();
	
	private IntegerConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The name of the xs:integer type.
	 */
	public static final ExpandedName TYPE_NAME = XsInteger.NAME;
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// Gives the same result as compileInteger, but typed as XmlAtomicValue.
		return XsInteger.compile(str); 
	}

	/**
	 * Convert a value being cast to an xs:integer to its BigInteger value.
	 * @param str The string form of the value.
	 * @return The big integer.
	 * @throws XmlAtomicValueCastException
	 */
	public static BigInteger castToBigInteger(String str) throws XmlAtomicValueCastException {
		try {
			// Returns a BigInteger, so the result has no fixed width, unlike the int, long and
			// short casts.
			return XsInteger.parseInteger(str);
		} catch (XmlAtomicValueParseException e) {
			// Keeps the source, target and cause of the parse failure, so the cast exception
			// reports the same value and type.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}
	

	/**
	 * Parses the string form of an xs:integer value, and returns it as a value
	 * of that type.
	 * @param string the string form of the value being parsed
	 * @throws XmlAtomicValueParseException if the string is invalid.
	 */
	public static XsInteger compileInteger(String string) throws XmlAtomicValueParseException {
		return XsInteger.compile(string);
	}
}
