/*
 * Each overload sends the call to the primary validator and, only when that throws
 * SimpleTypeCompilerException, repeats it on the fallback validator with the same arguments. The
 * primary's exception is dropped, a failure in the fallback propagates to the caller, and
 * unchecked exceptions from the primary are not caught.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

/**
 * Tries the primary validator first and uses the fallback validator when it fails.
 */
public class FallbackValidator implements TypedValueValidator {
    private final TypedValueValidator primaryValidator;    // tried before fallbackValidator
    private final TypedValueValidator fallbackValidator;

    public XmlTypedValue validate(SmType smType, SerializationContext sc, String simpleTypeValueString) throws SimpleTypeCompilerException {
        try {
            return primaryValidator.validate(smType, sc, simpleTypeValueString);
        } catch (SimpleTypeCompilerException stce) {
            // A value rejected by both validators yields the fallback's error, not the primary's.
            return fallbackValidator.validate(smType, sc, simpleTypeValueString);
        }
    }

    public XmlTypedValue validate(SmType smType, SerializationContext sc, XmlTypedValue value) throws SimpleTypeCompilerException {
        try {
            return primaryValidator.validate(smType, sc, value);
        } catch (SimpleTypeCompilerException stce) {
            // Same rule for typed values: the fallback gets the original value, not anything the
            // primary produced.
            return fallbackValidator.validate(smType, sc, value);
        }
    }

    public FallbackValidator(TypedValueValidator primaryValidator, TypedValueValidator fallbackValidator) {
        this.primaryValidator = primaryValidator;
        this.fallbackValidator = fallbackValidator;
    }
}
