package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.xquery.StaticContext;

/**
 * Stateless singleton that turns lexical text into XsUnsignedShort values; all parsing is done by
 * XsUnsignedShort.compile.
 */
public class XsUnsignedShortConstructor implements XmlAtomicValueConstructor {
    private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedShortConstructor();

    /**
     * Same name as XsUnsignedShort.NAME, so getTypeName agrees with the type of every value this
     * constructor returns.
     */
    public static final ExpandedName TYPE_NAME = XsUnsignedShort.NAME;

    /**
     * Get an instance of this constructor.
     * 
     * @return the singleton instance
     */
    public static XmlAtomicValueConstructor getInstance() {
        return INSTANCE;
    }
    
    /**
     * Private constructor
     */
    private XsUnsignedShortConstructor() {
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(String value, StaticContext context) throws XmlAtomicValueParseException {
        // The static context is not used; the result depends only on the text.
        return compile(value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }
    
    /**
     * Create a XsUnsignedShort value from a String.
     * 
     * @param value the source String to be compiled into an atomic value
     * @return the compiled atomic value
     * @throws XmlAtomicValueParseException
     */
    public static XsUnsignedShort compile(String value) throws XmlAtomicValueParseException {
        return XsUnsignedShort.compile(value);
    }
}
