/*
 * Describes the NCName simple type to the validators: its uber type, its character length unit,
 * its display name and a sample value. Its compile method turns lexical text into an atom through
 * XsNcName. TextbookTypedValueValidator calls compile, and when parsing fails it builds its format
 * error from the display name and the example.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Describes NCName
 */
class NcNameTypeInfo implements SimpleTypeInfo {

    /**
     * NcNameTypeInfo constructor.
     */
    NcNameTypeInfo() {
        super();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NCNAME;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets on NCName values are counted in characters, and this unit is passed along
        // when a value facet fails.
        return UnitsOfMeasure.CHARACTER_UOM;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "NCName";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        return ValidValues.NCNAME_VALID;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String stringForm) throws XmlAtomicValueParseException {
        // Any text that XsNcName rejects surfaces as XmlAtomicValueParseException; nothing here
        // trims or normalizes the input first.
        return XsNcName.compile(stringForm);
    }

}
