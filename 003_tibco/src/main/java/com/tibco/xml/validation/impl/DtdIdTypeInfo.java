/*
 * Describes the DTD ID simple type to the validation model. It reports the NAME uber type,
 * measures length in characters, supplies a display name and an example, and leaves lexical
 * checking of a value to DtdID.compile.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.DtdID;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DtdIdTypeInfo
        implements SimpleTypeInfo {
    @Override
    public XmlUberType getUberType() {
        // Values are grouped under the NAME uber type.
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
        return "Document Type Declaration ID";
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
        // DtdID.compile performs all lexical checking and throws XmlAtomicValueParseException for
        // text it does not accept.
        return DtdID.compile(value);
    }
}
