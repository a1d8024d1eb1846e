/*
 * Describes the normalizedString simple type for validation, reporting its uber type, display name
 * and a sample sentence, and delegating compilation of a lexical image to
 * XsNormalizedString.compile. Unlike the integer type descriptions, it is created through its
 * implicit constructor rather than a shared instance, and it measures length in characters.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NormalizedStringInfo implements SimpleTypeInfo {
    @Override
    public XmlUberType getUberType() {
        return UT.NORMALIZED_STRING;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        return "CHARACTER";
    }

    @Override
    public String getTypeDisplayName() {
        return "normalizedString";
    }

    @Override
    public String getValidExample() {
        return "Normalized strings don't contain newlines or tabs";
    }

    @Override
    public XmlAtomicValue compile(String image) throws XmlAtomicValueParseException {
        return XsNormalizedString.compile(image);
    }
}
