package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema unsignedLong values.
 * @see XsUnsignedLong
 */
public class XsUnsignedLongConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsUnsignedLongConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedLongConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// Goes through compile, so parse and compile accept the same forms.
		return compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSUnsignedLong from an unsignedLong rep.
	 * 
	 * @param rep unsignedLong lexical rep
	 * @return the XSUnsignedLong associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the unsignedLong is malformed.
	 */
	public static XsUnsignedLong compile(String rep) throws XmlAtomicValueParseException {
		// All range and lexical checks happen in XsUnsignedLong.
		return XsUnsignedLong.compile(rep);
	}

    public static final ExpandedName TYPE_NAME = XsUnsignedLong.NAME;
}
