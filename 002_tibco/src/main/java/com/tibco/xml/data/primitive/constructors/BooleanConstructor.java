/*
 * Maps the four lexical forms of xs:boolean to values. parse and parseBoolean return one of the
 * two shared XsBoolean constants, and toBoolean returns a plain boolean. All three route through
 * the private parseLexical, which yields null for any other text. Each turns that null into its
 * own error: a parse exception for the first two, and a cast exception wrapping an
 * XmlUntypedAtomicValue for toBoolean. A null string throws NullPointerException in every path,
 * and the one instance is reached through getInstance.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.exceptions.InvalidLexicalValueException;

public class BooleanConstructor implements XmlAtomicValueConstructor {

	public ExpandedName getTypeName() {
		return typeName;
	}

	/**
	 * Private so that the shared instance below is the only one.
	 */
	private BooleanConstructor() {
	}
		
	/**
	 * @return the shared instance
	 */
	public static XmlAtomicValueConstructor getInstance() {
		return instance;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
		if (lexical != null) {
			Boolean val = parseLexical(lexical);
			if (val != null) {
				// Returning the shared constants means every true result is the same object, so no
				// value is allocated per parse.
				return val.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;	
			}
			throw new XmlAtomicValueParseException(lexical, typeName);
		}
		throw new NullPointerException();
	}

	/**
	 * Parse a String returning an XsBoolean
	 * 
	 * @param lexical
	 * @return either XsBoolean.TRUE or XsBoolean.FALSE
	 * @throws XmlAtomicValueParseException
	 */
	public static XsBoolean parseBoolean(String lexical) throws XmlAtomicValueParseException {
		if (lexical != null) {
			Boolean val = parseLexical(lexical);
			if (val != null) {
				return val.booleanValue() ? XsBoolean.TRUE : XsBoolean.FALSE;	
			}
			throw new XmlAtomicValueParseException(lexical, typeName);
		}
		throw new NullPointerException();
	}

	/**
	 * CastToBoolean
	 * 
	 * @param lexical
	 * @return boolean
	 * @throws XmlAtomicValueCastException
	 */
	public static boolean toBoolean(String lexical) throws XmlAtomicValueCastException {
		if (lexical != null) {
			Boolean val = parseLexical(lexical);
			if (val != null) {
				return val.booleanValue();
			}
			// The text is wrapped as an untyped value so the cast error names both the source
			// value and the xs:boolean target.
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), typeName, new InvalidLexicalValueException());
		}
		throw new NullPointerException();
	}


	/**
	 * @param lexical
	 * @return Boolean, null if unable to parse
	 */
	private static Boolean parseLexical(String lexical) {
		if (lexical == null) {
			throw new NullPointerException();
		}
		// Matching is exact and case-sensitive with no trimming: "true" and "1" give TRUE, "false"
		// and "0" give FALSE, while " true" or "TRUE" fall through to null.
		if ("true".equals(lexical)) {
			return Boolean.TRUE;
		}
		if ("1".equals(lexical)) {
			return Boolean.TRUE;
		}
		if ("false".equals(lexical)) {
			return Boolean.FALSE;
		}
		if ("0".equals(lexical)) {
			return Boolean.FALSE;
		}
		return null;
	}	
	
	/**
	 * Created once when the class loads; getInstance hands out this object every time.
	 */
	private static final XmlAtomicValueConstructor instance = new BooleanConstructor();
	
	public static final ExpandedName typeName = XsBoolean.NAME;
}
