/*
 * Turns strings or other atomic values into boolean atomic values for a schema type. The type's
 * own conversion and checkValue run first, and only the exact text "1" or "0" is accepted. Values
 * of other types are turned back into text and parsed.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmType;

class BooleanValueCompiler extends AbstractAtomicValidator {

    XmlAtomicValue parseAtomic(SmType type, SerializationContext serializationContext, String value)
            throws SimpleTypeCompilerException {
        // The result of convertWithVmType, not the caller's string, is what checkValue and the
        // equality tests see.
        value = convertWithVmType(type, value);
        checkValue(type, value);
        if (value.equals("1")) {
            return XsBoolean.ONE;
        } else if (value.equals("0")) {
            return XsBoolean.ZERO;
        } else {
            throw SimpleTypeValidatorBase.formatErrorThreeArgs(7, value, "boolean", "1 (true) and 0 (false)");
        }
    }

    @Override
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext serializationContext, XmlAtomicValue value) throws SimpleTypeCompilerException {
        // A value already of the BOOLEAN uber-type is returned unchanged. Anything else is
        // re-parsed from its text, using the legacy serialized form when the value offers one.
        if (value.isA(UT.BOOLEAN)) {
            return value;
        }
        if (value instanceof XmlAtomicValue2) {
            return parseAtomic(type, serializationContext, ((XmlAtomicValue2)value).getLegacySerializedForm(serializationContext));
        }
        else {
            return parseAtomic(type, serializationContext, value.getSerializedForm(serializationContext));
        }
    }
}
