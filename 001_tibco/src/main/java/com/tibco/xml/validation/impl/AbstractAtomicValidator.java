/*
 * Turns text or already typed values into atomic values for one simple type, and leaves the
 * per-type work to subclasses through parseAtomic and coerceAtomic. Text goes straight to
 * parseAtomic. Typed input is split by its size: nothing becomes a coerced empty string, one item
 * is coerced on its own, and several items are each coerced and gathered into a sequence.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;

/**
 * Leaf validator used for atomic values.
 */
abstract class AbstractAtomicValidator extends SimpleTypeValidatorBase {
    
    /**
     * See contract for parse in TypeValueParser.
     * @param type The simple type.
     * @param context A serialization context.
     * @param text The char sequence value to parse.
     * @return XmlAtomicValue of the correct kind.
     * @throws SimpleTypeCompilerException 
     */
    abstract XmlAtomicValue parseAtomic(SmType type, SerializationContext context, String text)
            throws SimpleTypeCompilerException;

    /**
     * Maps an atomic value, which may be of another kind, onto the subclass's value kind for the
     * given type, or throws SimpleTypeCompilerException.
     */
    abstract XmlAtomicValue coerceAtomic(SmType type, SerializationContext context, XmlAtomicValue value)
            throws SimpleTypeCompilerException;

    public XmlTypedValue validate(SmType type,
                                  SerializationContext context,
                                  String text) throws SimpleTypeCompilerException {
        return parseAtomic(type, context, text);
    }

    public XmlTypedValue validate(SmType type,
                                  SerializationContext context,
                                  XmlTypedValue value) throws SimpleTypeCompilerException {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        // value must be non-null, because a null value fails here with NullPointerException.
        int count = value.size();
        if (count == 0) {
            // An empty value is treated as a zero-length string, so it goes through the same
            // coercion and checks as empty text would.
            return coerceAtomic(type, context, XsString.ZERO_LENGTH);
        } else if (count == 1) {
            // A single atomic value is coerced as it is; any other one-item value hands over its
            // only atom.
            if (value instanceof XmlAtomicValue) {
                return coerceAtomic(type, context, (XmlAtomicValue)value);
            } else {
                return coerceAtomic(type, context, value.getAtom(0));
            }
        } else {
            // For example, three atoms give a sequence sized 3 that holds the three coerced atoms
            // in their original order. The first atom that fails coercion ends the loop with its
            // exception.
            AtomSequence result = new AtomSequence(count);
            for (int i = 0; i < count; i++) {
                result.append(coerceAtomic(type, context, value.getAtom(i)));
            }
            return result;
        }
    }

}
