/*
 * Describes the XML Schema gMonthDay type as one shared, stateless SimpleTypeInfo from
 * getInstance. It reports the uber type, derives its display name from XsMonthDay's qualified
 * name, gives a sample, and delegates parsing to XsMonthDay. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class MonthDayTypeInfo implements SimpleTypeInfo {

    /**
     * Single instance created when the class initializes.
     */
    private static final SimpleTypeInfo instance = new MonthDayTypeInfo();

    private MonthDayTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.MONTH_DAY;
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
        // Display name is the local part of XsMonthDay.NAME.
        return XsMonthDay.NAME.getLocalName();
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Two leading hyphens mark the missing year, then month 12 and day 25.
        return "--12-25";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsMonthDay checks the form and throws on bad text.
        return XsMonthDay.compile(input);
    }

}
