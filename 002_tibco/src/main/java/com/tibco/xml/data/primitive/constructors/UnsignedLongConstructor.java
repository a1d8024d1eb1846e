/*
 * Supplies xs:unsignedLong values from text through one shared instance reached with getInstance.
 * parse ignores its StaticContext and delegates to parseUnsignedLong, which hands the text to
 * XsUnsignedLong.compile. All checking of format and range, and any parse exception, comes from
 * that call unchanged.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs xs:unsignedLong values from their lexical form.
 */
public class UnsignedLongConstructor implements XmlAtomicValueConstructor {

    private UnsignedLongConstructor() {
    }

    /**
     * @return the shared instance
     */
    public static XmlAtomicValueConstructor getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseUnsignedLong(lexical);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return typeName;
    }

    public static XsUnsignedLong parseUnsignedLong(String lexical) throws XmlAtomicValueParseException {
        return XsUnsignedLong.compile(lexical);
    }
    
    /**
     * Built once at class load; the private constructor keeps callers from making others, so
     * getInstance always returns this object.
     */
    private static final XmlAtomicValueConstructor instance = new UnsignedLongConstructor();

    public static final ExpandedName typeName = XsUnsignedLong.NAME;
}
