/*
 * Singleton parser for double values. It reports the DOUBLE uber type, returns null as its type
 * name and fixed strings from the other two name methods, and parses text with XsDouble.compile,
 * leaving parse exceptions to the caller.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * A parse-only TypeValueParser implementation for xsd:double.
 */
class DoubleType implements TypeValueParser {
    /**
     * Single shared instance, created when the class loads and reached only through getInstance.
     */
    private static final TypeValueParser instance = new DoubleType();
    
    public static final TypeValueParser getInstance() {
        return instance;
    }
    
    private DoubleType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.DOUBLE;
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
        // Returns the constant "double".
        return "double";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // Returns a fixed sample literal in exponent form, the same one DoubleValidator shows in
        // its parse error.
        return "12.78e-2";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsDouble.compile(value);
    }
}
