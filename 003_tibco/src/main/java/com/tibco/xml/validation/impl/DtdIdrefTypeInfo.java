/*
 * Describes the DTD IDREF simple type to the validation model. It uses the NAME uber type,
 * measures length in characters, gives a display name and the same example as the ID type, and
 * parses values with DtdIDREF.compile.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.DtdIDREF;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * DtdIdrefTypeInfo
 */
class DtdIdrefTypeInfo
        implements SimpleTypeInfo {
    @Override
    public XmlUberType getUberType() {
        // IDREF values are grouped under the same NAME uber type as ID values.
        return UT.NAME;
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    @Override
    public String getLengthUnitOfMeasure() {
        return "CHARACTER";
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    @Override
    public String getTypeDisplayName() {
        return "Document Type Declaration IDREF";
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    @Override
    public String getValidExample() {
        return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
    }

    /**
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    @Override
    public XmlAtomicValue compile(String value) throws XmlAtomicValueParseException {
        // Parsing is left to DtdIDREF.compile, which throws XmlAtomicValueParseException for text
        // it does not accept.
        return DtdIDREF.compile(value);
    }

}
