/*
 * Describes the XML Schema dateTime simple type for validation. A single shared instance reports
 * its uber type, display name and a sample value, and compile turns text into an atomic value
 * through XsDateTime.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DateTimeTypeInfo implements SimpleTypeInfo {
    /**
     * Created eagerly and never changed; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final SimpleTypeInfo INSTANCE = new DateTimeTypeInfo();
    
    private DateTimeTypeInfo() {
    }
    
    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
    @Override
    public XmlUberType getUberType() {
        return UT.DATETIME;
    }
    @Override
    public String getLengthUnitOfMeasure() {
        // No length unit applies to this type, so null is returned.
        return null;
    }
    @Override
    public String getTypeDisplayName() {
        return XsDateTime.NAME.getLocalName();
    }
    @Override
    public String getValidExample() {
        // The sample carries a date, a time and a -05:00 time zone offset.
        return "1999-05-31T13:20:00-05:00";
    }
    @Override
    public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
        // Parse errors propagate to the caller as XmlAtomicValueParseException.
        return XsDateTime.compile(serializedForm);
    }
    
    
}
