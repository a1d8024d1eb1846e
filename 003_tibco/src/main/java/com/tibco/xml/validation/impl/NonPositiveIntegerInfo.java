/*
 * Describes the non-positive integer simple type for validation. A single shared instance,
 * reachable only through getInstance because the constructor is private, reports its uber type,
 * display name and sample values. It compiles a lexical image by delegating to
 * XsNonPositiveInteger.compile, which signals invalid input with a parse exception.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNonPositiveInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NonPositiveIntegerInfo implements SimpleTypeInfo {
    private static final SimpleTypeInfo INSTANCE = new NonPositiveIntegerInfo();

    private NonPositiveIntegerInfo() {}

    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.NON_POSITIVE_INTEGER;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // Null means no length unit applies to this type.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsNonPositiveInteger.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        return "-1, 0, -12678967543233, -100000";
    }

    @Override
    public XmlAtomicValue compile(String image) throws XmlAtomicValueParseException {
        return XsNonPositiveInteger.compile(image);
    }
}
