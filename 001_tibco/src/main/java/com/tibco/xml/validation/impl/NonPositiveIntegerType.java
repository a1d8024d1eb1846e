/*
 * Singleton parser for non-positive integers. It reports the NON_POSITIVE_INTEGER uber type,
 * returns null for the type name, the local part of XsNonPositiveInteger.NAME and a fixed list of
 * samples. It parses text with XsNonPositiveInteger.compile and passes any parse exception up to
 * the caller.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNonPositiveInteger;
import com.tibco.xml.validation.facet.TypeValueParser;

class NonPositiveIntegerType implements TypeValueParser {
    /**
     * Single instance created when the class loads; getInstance returns it, and the private
     * constructor keeps it unique.
     */
    private static final TypeValueParser instance = new NonPositiveIntegerType();

    public static final TypeValueParser getInstance() {
        return instance;
    }
    
    private NonPositiveIntegerType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NON_POSITIVE_INTEGER;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        return XsNonPositiveInteger.NAME.getLocalName();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // The samples include zero and a value below the int range, -12678967543233.
        return "-1, 0, -12678967543233, -100000";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsNonPositiveInteger.compile(value);
    }
}
