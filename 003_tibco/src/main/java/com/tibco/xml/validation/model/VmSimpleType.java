package com.tibco.xml.validation.model;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Text is checked and parsed into a typed value, while an already typed value is checked and
 * returned as is.
 */
public interface VmSimpleType
{
    /**
     * Validates and parses the supplied lexical string.
     * @param text
     * @return A value object created from the lexical string
     * @throws VmValidationException
     */
    XmlTypedValue validate(String text) throws VmValidationException;

    /**
     * Validates and parses the supplied value object
     * @param value
     * @return The same value object if it passed validation
     * @throws VmValidationException
     */
    XmlTypedValue validate(XmlTypedValue value) throws VmValidationException;
}
