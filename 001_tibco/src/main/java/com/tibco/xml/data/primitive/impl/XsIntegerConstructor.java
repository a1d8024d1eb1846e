package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigInteger;

/**
 * Constructor for XML Schema integer values.
 */
public class XsIntegerConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsIntegerConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsIntegerConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// All parsing rules live in XsInteger. This class only adapts them to the constructor
		// interface.
		return XsInteger.compile(lexicalRep);
	}
	
    static public BigInteger cast(String rep) throws XmlAtomicValueCastException {
        try {
            // The result is a BigInteger, so it is not limited to 64 bits. A parse failure is
            // rethrown as a cast failure that keeps its source, target and cause.
            return XsInteger.parseInteger(rep);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

	/**
	 * Compile an XSInteger from an integer rep.
	 * 
	 * @param rep integer lexical rep
	 * @return the XSInteger associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the integer is malformed.
	 */
	public static XsInteger compile(String rep) throws XmlAtomicValueParseException {
		return XsInteger.compile(rep);
	}

	public static final ExpandedName TYPE_NAME = XsInteger.NAME;
}
