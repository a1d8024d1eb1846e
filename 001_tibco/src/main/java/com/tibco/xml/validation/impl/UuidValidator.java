/*
 * Accepts a UUID string when each character above space is a hex digit or hyphen, runs the
 * inherited checkValue, and wraps the unparsed text as an untyped atomic value.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class UuidValidator extends AbstractAtomicValidator {

    /**
     * Both letter cases are listed so that lowercase hex passes.
     */
    static final String UUID_CHARACTERS = "ABCDEFabcdef0123456789-";

    XmlAtomicValue parseAtomic(SmType smType, SerializationContext sc, String simpleTypeValueString) throws SimpleTypeCompilerException {

        for (int i = 0; i < simpleTypeValueString.length(); i++) {
            char c = simpleTypeValueString.charAt(i);
            // Example: "12ab-XY" fails at 'X', while tabs, newlines and spaces pass unchecked and
            // stay in the result.
            if (c > ' ') {
                if (UUID_CHARACTERS.indexOf(c) < 0) {
                    throw SimpleTypeValidatorBase.formatErrorThreeArgs(7, simpleTypeValueString, "UUID", "ABCD-0123-fe89");
                }
            }
            // characters up to and including space are not checked
        }

        // Empty input skips the loop and goes straight to checkValue.
        checkValue(smType, simpleTypeValueString);
        return new XmlUntypedAtomicValue(simpleTypeValueString);
    }

    XmlAtomicValue coerceAtomic(SmType smType, SerializationContext sc, XmlAtomicValue xav) throws SimpleTypeCompilerException {
        // Typed inputs are serialized and rechecked as text.
        return parseAtomic(smType, sc, xav.getSerializedForm(sc));
    }
}
