/*
 * Shared constructor for xs:integer that delegates all work to XsInteger. parse and compileInteger
 * return XsInteger.compile. parseBigInteger returns the BigInteger from XsInteger.parseInteger and
 * turns a parse exception into a cast exception with the same source, target and cause. The single
 * INSTANCE is created before TYPE_NAME is assigned. That order is harmless only because the
 * private constructor reads nothing.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigInteger;

/**
 * This class compiles a string into a XSDInteger value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XsInteger.
 */
public class XsIntegerConstructor implements XmlAtomicValueConstructor {

    private static final XmlAtomicValueConstructor INSTANCE = new XsIntegerConstructor();
	
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }
    
    private XsIntegerConstructor() {
    }

    /**
     * Assigned after INSTANCE during class initialization; getTypeName reads it only after
     * initialization has completed.
     */
    public static final ExpandedName TYPE_NAME = XsInteger.NAME;

    public ExpandedName getTypeName() { return TYPE_NAME; }

    public XmlAtomicValue parse(String serializedForm, StaticContext sc) throws XmlAtomicValueParseException {
        return XsInteger.compile(serializedForm);
    }

    public static BigInteger parseBigInteger(String source) throws XmlAtomicValueCastException {
    	try {
			return XsInteger.parseInteger(source);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
    }

    /**
     * Same result as parse, but available without the shared instance or a static context.
     */
    public static XsInteger compileInteger(String source) throws XmlAtomicValueParseException {
    	return XsInteger.compile(source);
    }
}
