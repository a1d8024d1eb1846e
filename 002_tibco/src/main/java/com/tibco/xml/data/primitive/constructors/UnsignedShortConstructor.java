/*
 * Supplies xs:unsignedShort values from text through one shared instance reached with getInstance.
 * parse ignores its StaticContext and delegates to parseUnsignedShort, which hands the text to
 * XsUnsignedShort.compile. All checking of format and range, and any parse exception, comes from
 * that call unchanged.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs xs:unsignedShort values from their lexical form.
 */
public class UnsignedShortConstructor implements XmlAtomicValueConstructor {
    
    private UnsignedShortConstructor() {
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
        return parseUnsignedShort(lexical);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return typeName;
    }

    public static XsUnsignedShort parseUnsignedShort(String lexical) throws XmlAtomicValueParseException {
        return XsUnsignedShort.compile(lexical);
    }

    /**
     * Built once at class load; the private constructor keeps callers from making others, so
     * getInstance always returns this object.
     */
    private static final XmlAtomicValueConstructor instance = new UnsignedShortConstructor();
    
    public static final ExpandedName typeName = XsUnsignedShort.NAME;
}
