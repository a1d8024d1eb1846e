/*
 * Describes the XML Schema float type as one shared, stateless SimpleTypeInfo obtained from
 * getInstance. It reports the uber type, display name and sample, and delegates parsing to
 * XsFloat. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class FloatTypeInfo implements SimpleTypeInfo {

    /**
     * Only instance, created when the class initializes.
     */
    private static final SimpleTypeInfo instance = new FloatTypeInfo();

    private FloatTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.FLOAT;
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
        return "float";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Same sample as the double type; 12.78e-2 is 0.1278, showing that exponent notation is
        // accepted.
        return "12.78e-2";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsFloat does all parsing and throws XmlAtomicValueParseException on malformed text.
        return XsFloat.compile(input);
    }

}
