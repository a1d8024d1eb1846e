/*
 * Defines the contract for checking a value against a schema simple type and returning it as a
 * typed value. One overload parses a lexical string, and the other re-checks a value that is
 * already typed. The serialization context supplies the namespace bindings needed to resolve
 * prefixed names, and a mismatch is signalled by SimpleTypeCompilerException.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

/**
 * The returned value need not be a single atom: the validate methods of AtomicTypedValueValidator,
 * with these same signatures, return an AtomSequence for multi-atom input.
 */
public interface XmlTypedValueValidator {
    // //////////////////////////////////////////////////////////////////////
    // Validation methods
    // //////////////////////////////////////////////////////////////////////

    /**
     * Validate a string as the an XmlTypedValue of the specified type.
     * 
     * @param type
     *      the SmType to validate against.
     * @param context
     *      the XML serialization context providing namespace info for QNames etc.
     * @param stringValue
     *      the string value to be validated.
     * @throws SimpleTypeCompilerException
     *      if the string does not validate against the type.
     */
    public abstract XmlTypedValue validate(SmType type, SerializationContext context, String stringValue) throws SimpleTypeCompilerException;

    /**
     * Validate an XmlTypedValue against the specified type.
     * 
     * @param type
     *      the SmType to validate against.
     * @param context
     *      the XML serialization context providing namespace info for QNames etc.
     * @param xmlTypedValue
     *      the value to be validated.
     * @return
     *      an XmlTypedValue of the correct type.
     * @throws SimpleTypeCompilerException
     *      if the value does not validate against the type.
     */
    public abstract XmlTypedValue validate(SmType type, SerializationContext context, XmlTypedValue xmlTypedValue) throws SimpleTypeCompilerException;
}
