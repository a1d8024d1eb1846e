/*
 * Singleton parser for unsigned byte values. It reports the UNSIGNED_BYTE uber type, returns null
 * for the type name, the local part of XsUnsignedByte.NAME and a fixed list of samples. It parses
 * text with XsUnsignedByte.compile and leaves any parse exception to the caller.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.validation.facet.TypeValueParser;

class UnsignedByteType implements TypeValueParser {
    /**
     * Single instance created when the class loads and handed out by getInstance; the private
     * constructor blocks any other.
     */
    private static final TypeValueParser instance = new UnsignedByteType();

    public static final TypeValueParser getInstance() {
        return instance;
    }

    private UnsignedByteType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.UNSIGNED_BYTE;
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
        return XsUnsignedByte.NAME.getLocalName();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // Fixed samples, all within 0 to 255 and written without a sign.
        return "0, 126, 100";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsUnsignedByte.compile(value);
    }
}
