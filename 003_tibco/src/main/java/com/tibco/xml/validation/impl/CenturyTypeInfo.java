/*
 * Describes the century simple type to the validation model. It reports the CENTURY uber type, a
 * display name taken from XsCentury, the sample "20", and parsing done by XsCentury.compile. It is
 * a stateless singleton.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class CenturyTypeInfo implements SimpleTypeInfo {

    private static final SimpleTypeInfo instance = new CenturyTypeInfo();

    private CenturyTypeInfo() {
    }

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    @Override
    public XmlUberType getUberType() {
        return UT.CENTURY;
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    @Override
    public String getLengthUnitOfMeasure() {
        // Returns null, so this type reports no length unit of measure.
        return null;
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    @Override
    public String getTypeDisplayName() {
        return XsCentury.NAME.getLocalName();
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    @Override
    public String getValidExample() {
        // Matches CENTURY_VALID in SimpleTypeValidatorBase, so the two stay in step only by hand.
        return "20";
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    @Override
    public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
        // Parse failures reach the caller as XmlAtomicValueParseException, unwrapped.
        return XsCentury.compile(serializedForm);
    }

}
