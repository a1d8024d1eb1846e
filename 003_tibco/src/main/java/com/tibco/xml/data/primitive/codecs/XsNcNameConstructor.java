package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.StaticContext;

/**
 * This class compiles a string into a XSDNcName value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XSNCName.
 */
public class XsNcNameConstructor implements XmlAtomicValueConstructor {
	
	/**
	 * There is no singleton here; each caller constructs its own. The StaticContext in parse is
	 * ignored, and all name validation is left to XsNcName.compile.
	 */
	public static final ExpandedName TYPE_NAME = XsNcName.NAME;
    
	public ExpandedName getTypeName() { return XsNcName.NAME; }

	public XmlAtomicValue parse(String serializedForm, StaticContext context) throws XmlAtomicValueParseException {
		return compileNcName(serializedForm);
	}
	
	public static XmlAtomicValue compileNcName(String serializedForm) throws XmlAtomicValueParseException {
		return XsNcName.compile(serializedForm);
	}
}
