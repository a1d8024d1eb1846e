/*
 * Describes the XML Schema gMonth type as one shared, stateless SimpleTypeInfo from getInstance.
 * It reports the uber type, takes its display name from XsMonth's qualified name, offers a sample,
 * and delegates parsing to XsMonth. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class MonthTypeInfo implements SimpleTypeInfo {

    /**
     * Only instance, created at class initialization.
     */
    private static final SimpleTypeInfo instance = new MonthTypeInfo();

    private MonthTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.MONTH;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Null: calendar values have no length unit.
        return null;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        // Display name comes from the local part of XsMonth.NAME.
        return XsMonth.NAME.getLocalName();
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Two leading hyphens stand for the missing year, followed by month 12.
        return "--12";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsMonth parses and throws XmlAtomicValueParseException on malformed input.
        return XsMonth.compile(input);
    }

}
