/*
 * Describes the xs:date simple type for validation. A single shared instance supplies its uber
 * type, a display name from XsDate and a sample value, and compile hands the text to XsDate for
 * parsing.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DateTypeInfo implements SimpleTypeInfo {
    /**
     * Built once at class load; the private constructor means getInstance always returns this same
     * object.
     */
    private static final SimpleTypeInfo INSTANCE = new DateTypeInfo();
    
    private DateTypeInfo() {
    }
    
    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
    @Override
    public XmlUberType getUberType() {
        return UT.DATE;
    }
    @Override
    public String getLengthUnitOfMeasure() {
        // No length unit applies here, so null is returned.
        return null;
    }
    @Override
    public String getTypeDisplayName() {
        return XsDate.NAME.getLocalName();
    }
    @Override
    public String getValidExample() {
        // The sample is a date alone, with no time or zone part.
        return "1999-05-31";
    }
    @Override
    public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
        return XsDate.compile(serializedForm);
    }
}
