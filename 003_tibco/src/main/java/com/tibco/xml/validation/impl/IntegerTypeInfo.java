/*
 * Describes the XML Schema integer type as one shared, stateless SimpleTypeInfo from getInstance.
 * It reports the uber type, derives its display name from XsInteger's qualified name, lists
 * samples, and hands parsing to XsInteger. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class IntegerTypeInfo implements SimpleTypeInfo {

    /**
     * Single instance created at class initialization.
     */
    private static final SimpleTypeInfo instance = new IntegerTypeInfo();

    private IntegerTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.INTEGER;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Null: integers have no length unit.
        return null;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        // Display name comes from the local part of XsInteger.NAME.
        return XsInteger.NAME.getLocalName();
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // 12678967543233 exceeds the 32-bit int range, showing that integer is not bound to int;
        // the plus sign shows that an explicit sign is allowed.
        return "-1, 0, 12678967543233, +100000";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsInteger does the parsing and throws on bad text.
        return XsInteger.compile(input);
    }

}
