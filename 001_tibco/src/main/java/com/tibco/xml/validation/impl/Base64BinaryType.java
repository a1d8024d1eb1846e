/*
 * Singleton TypeValueParser for base64 binary values: it reports the BASE64_BINARY uber type,
 * returns three fixed strings from its name methods, and parses text with XsBase64Binary.compile,
 * letting that method's parse exception reach the caller.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.validation.facet.TypeValueParser;

class Base64BinaryType implements TypeValueParser {
    /**
     * Created once when the class loads; the private constructor keeps this the only instance, and
     * getInstance hands it out.
     */
    private static final TypeValueParser instance = new Base64BinaryType();

    public static final TypeValueParser getInstance() {
        return instance;
    }

    private Base64BinaryType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.BASE64_BINARY;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        // Returns the fixed label "OCTET" on every call.
        return "OCTET";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        return "base64Binary";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // Returns the constant literal as written here on every call; it is not derived from any
        // input.
        return "AA==";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsBase64Binary.compile(value);
    }
}
