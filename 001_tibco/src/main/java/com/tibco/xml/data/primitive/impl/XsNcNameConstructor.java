/*
 * Builds xs:NCName values by delegating to XsNcName.compile. parse ignores the static context, and
 * getTypeName returns the same name as TYPE_NAME.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema NcName values.
 */
public class XsNcNameConstructor implements XmlAtomicValueConstructor {
    public static final ExpandedName TYPE_NAME = XsNcName.NAME;

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        return compile(lexicalRep);
    }
	
    public ExpandedName getTypeName() {
        return XsNcName.NAME;
    }

	/**
	 * Any validation of the name, and any parse exception, comes from XsNcName.compile. This
	 * method adds no checks of its own.
	 */
	public static XmlAtomicValue compile(String rep) throws XmlAtomicValueParseException {
		return XsNcName.compile(rep);
	}
}
