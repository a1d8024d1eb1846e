/*
 * Shared constructor for xs:unsignedByte. parse and compileUnsignedByte both return
 * XsUnsignedByte.compile, so any range or format check is done there. compileUnsignedByte lets
 * callers use it without an instance or a static context.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.xquery.StaticContext;

/**
 * This class compiles a string into a XSDUnsignedByte value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XsUnsignedByte
 */
public class XsUnsignedByteConstructor implements XmlAtomicValueConstructor {
 
	public static final ExpandedName TYPE_NAME = XsUnsignedByte.NAME;
	
    private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedByteConstructor();
	
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }
    
    private XsUnsignedByteConstructor() {
    }
    
	public XmlAtomicValue parse(String serializedForm, StaticContext sc)
			throws XmlAtomicValueParseException {
			return XsUnsignedByte.compile(serializedForm);
	}

	public ExpandedName getTypeName() { return TYPE_NAME; }
	
	/**
	 * Same result as parse, called statically.
	 */
	public static XsUnsignedByte compileUnsignedByte(String serializedForm) throws XmlAtomicValueParseException {
		return XsUnsignedByte.compile(serializedForm);
	}

}
