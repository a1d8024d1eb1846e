package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema long values.
 * @see XsLong
 */
public class XsLongConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsLongConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsLongConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// All parsing rules live in XsLong. This class only adapts them to the constructor
		// interface.
		return XsLong.compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSLong from an long rep.
	 * 
	 * @param rep long lexical rep
	 * @return the XSLong associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the long is malformed.
	 */
	public static XmlAtomicValue compile(String rep) throws XmlAtomicValueParseException {
		return XsLong.compile(rep);
	}

    static public long cast(String rep) throws XmlAtomicValueCastException {
        try {
            // Surrounding whitespace is trimmed before XsLong parses. A failure keeps its source,
            // target and cause.
            return XsLong.parseLong(rep.trim());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    public static final ExpandedName TYPE_NAME = XsLong.NAME;
}
