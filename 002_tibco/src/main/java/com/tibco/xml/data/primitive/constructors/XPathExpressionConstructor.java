/*
 * Reports the XPathExpression type name in the XML Schema datatypes namespace but builds no
 * values. parse forwards to parseXPathExpression, which throws UnsupportedOperationException for
 * every input, null included.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XPathExpression;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XPathExpression values; parsing is not supported.
 */
public class XPathExpressionConstructor implements XmlAtomicValueConstructor {

	public XmlAtomicValue parse(
		String lexical,
		StaticContext context)
		throws XmlAtomicValueParseException {
		
        // The StaticContext is passed where a SerializationContext is expected; this call never
        // returns normally.
        return parseXPathExpression(lexical, context);
	}

	public ExpandedName getTypeName() {
		return typeName;
	}

	/**
	 * Formed with ExpandedName.makeName from a namespace URI and the local name XPathExpression.
	 */
	public static final ExpandedName typeName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes", "XPathExpression");
	
	public static XPathExpression parseXPathExpression(String lexical, SerializationContext context) throws XmlAtomicValueParseException {
		throw new UnsupportedOperationException();
	}
}
