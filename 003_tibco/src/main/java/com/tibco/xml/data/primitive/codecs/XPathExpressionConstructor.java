/*
 * Registers the XPathExpression type name in the XML Schema datatypes namespace and routes parse
 * through the static parseXPathExpression.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XPathExpression;
import com.tibco.xml.xquery.StaticContext;

public class XPathExpressionConstructor implements XmlAtomicValueConstructor {

	public static final ExpandedName TYPE_NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes","XPathExpression");

	/**
	 * Public and stateless, unlike the singleton constructors in this package, so callers may
	 * create their own instances.
	 */
	public XPathExpressionConstructor() {
	}

	/**
	 * The StaticContext is passed where a SerializationContext is declared, which compiles only
	 * because StaticContext is a SerializationContext type.
	 */
	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseXPathExpression(value, ctx);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XPathExpression parseXPathExpression(String value, SerializationContext ctx) throws XmlAtomicValueParseException {
		throw new UnsupportedOperationException();
	}

}
