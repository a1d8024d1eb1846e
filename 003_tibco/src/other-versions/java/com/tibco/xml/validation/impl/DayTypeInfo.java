/*
 * Describes the xs:gDay simple type for validation. A shared instance reports its uber type, a
 * display name from XsDay and a sample literal, and compile passes the text to XsDay, which throws
 * on input it cannot parse.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DayTypeInfo implements SimpleTypeInfo {
    /**
     * Single eager instance; the private constructor keeps callers on getInstance.
     */
    private static final SimpleTypeInfo INSTANCE = new DayTypeInfo();
    
    private DayTypeInfo() {
    }
    
    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
    @Override
    public XmlUberType getUberType() {
        return UT.DAY;
    }
    @Override
    public String getLengthUnitOfMeasure() {
        // Returns null, since a day value has no length unit.
        return null;
    }
    @Override
    public String getTypeDisplayName() {
        return XsDay.NAME.getLocalName();
    }
    @Override
    public String getValidExample() {
        // The example uses the three-hyphen prefix of the day-only lexical form, followed by the
        // day number.
        return "---28";
    }
    @Override
    public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
        return XsDay.compile(serializedForm);
    }
}
