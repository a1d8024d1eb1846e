package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:ncname values
 */
public class NcNameConstructor implements XmlAtomicValueConstructor {

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// No shared instance here. The public default constructor allows any number of instances.
		return compileNcName(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		// Returns the same name as TYPE_NAME.
		return XsNcName.NAME;
	}

	/**
	 * Parses a string as an ncname, and returns a value consisting
	 * of the ncname.
	 */
	public static XmlAtomicValue compileNcName(String string) throws XmlAtomicValueParseException {
		// Validation of the name is done entirely by XsNcName.compile.
		return XsNcName.compile(string);
	}


	/**
	 * The name of the XML Schema &quot;ncname&quot; datatype.
	 */
	public static final ExpandedName TYPE_NAME = XsNcName.NAME;
}
