package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema int values.
 * @see com.tibco.xml.data.primitive.values.XsInt
 */
public class XsIntConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsIntConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsIntConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// All parsing rules live in XsInt. This class only adapts them to the constructor
		// interface.
		return XsInt.compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSInt from an int rep.
	 * 
	 * @param rep integer lexical rep
	 * @return the XSInt associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the int is malformed.
	 */
	public static XsInt compile(String rep) throws XmlAtomicValueParseException {
		return XsInt.compile(rep);
	}

    static public int cast(String rep) throws XmlAtomicValueCastException {
        try {
            // A parse failure is rethrown as a cast failure that keeps its source, target type and
            // cause.
            return XsInt.parseInt(rep);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

	public static final ExpandedName TYPE_NAME = XsInt.NAME;
}
