package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema string values.
 * @see XsString
 */
public class XsStringConstructor implements XmlAtomicValueConstructor {
    public static final ExpandedName TYPE_NAME = XsString.NAME;
    /**
	 * Private constructor to force instances through getInstance.
	 *
	 */
	private XsStringConstructor() {
	}

	/**
	 * The single shared instance. It holds no state.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new XsStringConstructor();

    public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        // A null lexical form is refused here, before compile is reached.
        if (lexicalRep != null) {
            return compile(lexicalRep);
        } else {
            throw new NullPointerException();
		}
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an atomic XML Schema value from a string representation.
	 * The string is used as is, without normalization.
	 * @param rep the string representation of the XML Schema value.
	 * @return the atomic XML Schema value.
	 */
    public static XmlAtomicValue compile(String rep) {
        // The text is kept exactly as given, including surrounding whitespace. This step never
        // throws a parse error.
        return new XsString(rep);
	}
}
