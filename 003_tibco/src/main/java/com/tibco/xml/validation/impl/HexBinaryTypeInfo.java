/*
 * Describes the XML Schema hexBinary type as one shared, stateless SimpleTypeInfo from
 * getInstance. Besides the uber type, display name and sample it names octets as the length unit,
 * and it delegates parsing to XsHexBinary.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class HexBinaryTypeInfo implements SimpleTypeInfo {

    /**
     * Single instance created at class initialization.
     */
    private static final SimpleTypeInfo instance = new HexBinaryTypeInfo();

    private HexBinaryTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.HEX_BINARY;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets count octets, not characters, so two hex digits add one to the length.
        return "OCTET";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "hexBinary";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Two hex digits encode one octet, so this sample has length 1 under the unit above.
        return "1F";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // Decoding and digit checks are left to XsHexBinary, which throws on bad text.
        return XsHexBinary.compile(input);
    }

}
