/*
 * Describes the XML Schema int type as one shared, stateless SimpleTypeInfo from getInstance. It
 * reports the uber type, takes its display name from XsInt's qualified name, gives samples, and
 * delegates parsing to XsInt. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class IntTypeInfo implements SimpleTypeInfo {

    /**
     * Only instance, created when the class initializes.
     */
    private static final SimpleTypeInfo instance = new IntTypeInfo();

    private IntTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.INT;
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
        // Reads the local part of XsInt.NAME, so the display name follows that constant.
        return XsInt.NAME.getLocalName();
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Four samples, including an explicit plus sign; 126789675 is well inside the 32-bit range
        // of int.
        return "-1, 0, 126789675, +100000";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsInt does parsing and throws on malformed text.
        return XsInt.compile(input);
    }

}
