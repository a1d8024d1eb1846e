package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema unsignedByte values.
 * @see XsUnsignedByte
 */
public class XsUnsignedByteConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsUnsignedByteConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedByteConstructor();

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
	 * Compile an XSUnsignedByte from an unsignedByte rep.
	 * 
	 * @param rep unsignedByte lexical rep
	 * @return the XSUnsignedByte associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the unsignedByte is malformed.
	 */
	public static XsUnsignedByte compile(String rep) throws XmlAtomicValueParseException {
		// All range and lexical checks happen in XsUnsignedByte.
		return XsUnsignedByte.compile(rep);
	}

    public static final ExpandedName TYPE_NAME = XsUnsignedByte.NAME;
}
