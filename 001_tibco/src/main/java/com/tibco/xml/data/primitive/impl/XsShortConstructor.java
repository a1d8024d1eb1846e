package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema short values.
 * @see XsShort
 */
public class XsShortConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsShortConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsShortConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// All parsing rules live in XsShort. This class only adapts them to the constructor
		// interface.
		return XsShort.compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSShort from a short rep.
	 * 
	 * @param rep integer lexical rep
	 * @return the XSShort associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the integer is malformed.
	 */
	public static XsShort compile(String rep) throws XmlAtomicValueParseException {
		return XsShort.compile(rep);
	}

    static public short cast(String rep) throws XmlAtomicValueCastException {
        try {
            // A parse failure is rethrown as a cast failure that keeps its source, target type and
            // cause.
            return XsShort.parseShort(rep);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    public static final ExpandedName TYPE_NAME = XsShort.NAME;
}
