/*
 * Combines two validators so that a value is accepted if either accepts it. Both overloads try the
 * first validator and, only when it throws SimpleTypeCompilerException, give the same arguments to
 * the second and return its result.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

/**
 * Tries the first validator and falls back to the second one if it fails.
 */
public class OrValidator implements XmlTypedValueValidator {
    /**
     * Tried on every call; the second runs only when this one rejects.
     */
    private final XmlTypedValueValidator first;
    private final XmlTypedValueValidator second;

    public OrValidator(XmlTypedValueValidator firstValidator, XmlTypedValueValidator secondValidator) {
        first = firstValidator;
        second = secondValidator;
    }

    /**
     * Returns the first validator's result unchanged whenever it succeeds.
     */
    public XmlTypedValue validate(final SmType type, final SerializationContext context, final String string) throws SimpleTypeCompilerException {
        try {
            return first.validate(type, context, string);
        } catch (SimpleTypeCompilerException e) {
            // The first failure's exception is dropped; if the second also fails, only its
            // exception reaches the caller.
            return second.validate(type, context, string);
        }
    }

    public XmlTypedValue validate(final SmType type, final SerializationContext context, final XmlTypedValue value) throws SimpleTypeCompilerException {
        try {
            return first.validate(type, context, value);
        } catch (SimpleTypeCompilerException e) {
            // Runtime exceptions from the first validator are not caught, so they skip the
            // fallback.
            return second.validate(type, context, value);
        }
    }
}
