/*
 * Describes the DTD ID simple type to the validation model. It reports the name uber type,
 * measures length in characters and supplies a display name and a sample value. It compiles text
 * into a typed value by delegating to DtdID.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.DtdID;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Exceed type info implementation for DTD ID
 */
class DtdIdTypeInfo implements SimpleTypeInfo {
    /**
     * {@inheritDoc}
     */
    public XmlUberType  getUberType() { return UT.NAME; }

    /**
     * {@inheritDoc}
     */
    public String getLengthUnitOfMeasure() { return "CHARACTER"; }
    /**
     * {@inheritDoc}
     */
    public String getTypeDisplayName() { return "Document Type Declaration ID"; }
    /**
     * {@inheritDoc}
     */
    public String getValidExample() { return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9"; }
    
    /**
     * {@inheritDoc}
     */
    public XmlAtomicValue compile(String content) throws XmlAtomicValueParseException {
        // A parse failure propagates to the caller as XmlAtomicValueParseException, without
        // wrapping.
        return DtdID.compile(content);
    }
}
