/*
 * Builds xs:unsignedInt values in two ways. Text goes through XsUnsignedInt.compile, via parse or
 * compileUnsignedInt. A Java long goes through fromLong, which clamps the number into the unsigned
 * 32-bit range instead of rejecting it. A single shared instance serves the interface methods.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.xquery.StaticContext;

/**
 * This class compiles a string into a XSDUnsignedInt  value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XsUnsignedInt
 */
public class XsUnsignedIntConstructor implements XmlAtomicValueConstructor {
	
	public static final ExpandedName TYPE_NAME = XsUnsignedInt.NAME;
	
	/**
	 * 0xFFFFFFFF, i.e. 4294967295, the largest unsigned 32-bit value.
	 */
	private static final long MAX_VALUE = 0XFFFFFFFFL;
	private static final long MIN_VALUE = 0;

    private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedIntConstructor();
	
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }
    
    private XsUnsignedIntConstructor() {
    }
    
	public XmlAtomicValue parse(String serializedForm, StaticContext sc)
			throws XmlAtomicValueParseException {
		return compileUnsignedInt(serializedForm);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XsUnsignedInt compileUnsignedInt(String serializedForm) throws XmlAtomicValueParseException {
		return XsUnsignedInt.compile(serializedForm);
	}
	
	/**
	 * Never fails: an out-of-range long is saturated to the nearest bound before the value is
	 * built.
	 */
	public static XsUnsignedInt fromLong(long value) {
		return new XsUnsignedInt(clampToUnsigned(value));
	}
	
	/**
	 * -5 becomes 0, 5000000000 becomes 4294967295, and 42 stays 42.
	 */
	private static long clampToUnsigned(long value) {
		if (value > MAX_VALUE) {
			return MAX_VALUE;
		}
		else if(value < MIN_VALUE) {
			return MIN_VALUE;
		}
		return value;
	}
}
