/*
 * Singleton parser for byte values. It reports the BYTE uber type and parses text with
 * XsByte.compile, passing any XmlAtomicValueParseException on to the caller. Its name methods
 * return fixed data rather than anything read from input.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * A parse-only TypeValueParser implementation for xsd:byte.
 */
class ByteType implements TypeValueParser {
    /**
     * Single shared instance behind getInstance; the private constructor blocks any other
     * instance.
     */
    private static final TypeValueParser instance = new ByteType();

    public static final TypeValueParser getInstance() {
        return instance;
    }
    
    private ByteType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.BYTE;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        // No type name is supplied, so callers receive null.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        // Returns the local part of XsByte.NAME.
        return XsByte.NAME.getLocalName();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // A fixed list of sample literals; all four values lie inside the byte range of -128 to
        // 127.
        return "-1, 0, 126, +100";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsByte.compile(value);
    }
}
