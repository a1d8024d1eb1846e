/*
 * Describes the NMTOKEN simple type: its uber type, its character length unit, its display name
 * and a sample value, with compile delegating to XsNmToken. It has a package-private constructor
 * and no shared instance, so callers create their own.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Describes NmToken
 */
class NmTokenTypeInfo implements SimpleTypeInfo {

    /**
     * NmTokenTypeInfo constructor.
     */
    NmTokenTypeInfo() {
        super();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NMTOKEN;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets count the characters of the token.
        return UnitsOfMeasure.CHARACTER_UOM;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "NMTOKEN";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // NmTokensValidator uses the same sample when one token in a list is invalid, so the two
        // error messages show the same example.
        return ValidValues.NMTOKEN_VALID;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String stringForm) throws XmlAtomicValueParseException {
        return XsNmToken.compile(stringForm);
    }

}
