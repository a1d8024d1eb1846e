/*
 * Describes the XML Schema long type as one shared, stateless SimpleTypeInfo from getInstance. It
 * reports the uber type, takes its display name from XsLong's qualified name, gives samples, and
 * delegates parsing to XsLong. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class LongTypeInfo implements SimpleTypeInfo {

    /**
     * Only instance, created at class initialization.
     */
    private static final SimpleTypeInfo instance = new LongTypeInfo();

    private LongTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.LONG;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Null: numeric types have no length unit.
        return null;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        // Local part of XsLong.NAME serves as the display name.
        return XsLong.NAME.getLocalName();
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Same samples as the integer type; 12678967543233 needs more than 32 bits but fits easily
        // in the 64-bit range of long.
        return "-1, 0, 12678967543233, +100000";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsLong parses and throws XmlAtomicValueParseException on malformed input.
        return XsLong.compile(input);
    }

}
