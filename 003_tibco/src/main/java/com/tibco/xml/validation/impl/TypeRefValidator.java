/*
 * Shared validator for types whose reference could not be resolved: both atom overloads fail at
 * once with a SimpleTypeCompilerException. The exception message quotes the value and the name of
 * the unresolved type. It holds no state, so one instance serves all callers.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmType;

/**
 * Not really a validator; rejects every value checked against an unresolved type reference.
 */
public class TypeRefValidator extends AtomicTypedValueValidator {
    private static final XmlTypedValueValidator INSTANCE = new TypeRefValidator();
    
    private TypeRefValidator() {}

    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }
    
    XmlAtomicValue validateAtom(SmType typeDefinition, SerializationContext context,
            XmlAtomicValue value) throws SimpleTypeCompilerException {
        // The typed overload turns the value into text with castAsString so that it can be quoted
        // in the message.
        throw new SimpleTypeCompilerException(new Exception("Cannot validate \"" + value.castAsString() + 
                "\" against an unresolved type reference: " + typeDefinition.getName()), "");
    }

    XmlAtomicValue validateAtom(SmType typeDefinition, SerializationContext context, String stringForm) throws SimpleTypeCompilerException {
        throw new SimpleTypeCompilerException(new Exception("Cannot validate \"" + stringForm + 
                "\" against an unresolved type reference: " + typeDefinition.getName()), "");
    }

}
