/*
 * Base class whose subclasses supply two conversions: convertString for text and convertAtomic for
 * an existing atom. The string entry point goes straight to convertString. The typed-value entry
 * point dispatches on the number of atoms: none becomes a zero-length string atom, one is
 * converted on its own, and several are each converted and gathered in a new sequence in the
 * original order.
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
 * Base for validators that convert a value atom by atom.
 */
abstract class AbstractAtomicValidator extends AbstractListValidator {
    /**
     * Return an atomicValue of the correct type if possible.
     */
    abstract XmlAtomicValue convertString(
        SmType type,
        SerializationContext ctx,
        String lexicalValue) throws SimpleTypeCompilerException;

    /**
     * Convert an atomic value of the correct type if possible. 
     */
    abstract XmlAtomicValue convertAtomic(
        SmType type,
        SerializationContext ctx,
        XmlAtomicValue value) throws SimpleTypeCompilerException;

    /**
     * Validate that "lexicalValue" converts to an atomic value.
     * @param lexicalValue a string in the valid string form.
     */
    public XmlTypedValue validate(
        SmType type,
        SerializationContext ctx,
        String lexicalValue) throws SimpleTypeCompilerException {
            
        return convertString(type, ctx, lexicalValue);
    }

    public XmlTypedValue validate(
        SmType type,
        SerializationContext ctx,
        XmlTypedValue value) throws SimpleTypeCompilerException {
            
        // Only the typed-value path rejects a null type; the string path passes type through to
        // convertString unchecked.
        if (type  == null) {
            throw new IllegalArgumentException("type is null");
        }

        int size = value.size();

        // An empty value is converted as a zero-length string atom, so the subclass always
        // receives exactly one atom.
        if (size == 0) {
            return convertAtomic(type, ctx, XsString.ZERO_LENGTH);
        }

        if (size == 1) {
            // When the value is itself the atom, it is passed directly instead of being fetched
            // through getAtom(0).
            if (value instanceof XmlAtomicValue) {
                return convertAtomic(type, ctx, (XmlAtomicValue) value);
            }
            return convertAtomic(type, ctx, value.getAtom(0));
        }

        // A three-atom input gives a three-atom sequence in the same order. Any conversion that
        // throws aborts the whole call.
        AtomSequence valueList = new AtomSequence(size);
        for (int i = 0; i < size; i++) {
            valueList.append(convertAtomic(type, ctx, value.getAtom(i)));
        }
        return valueList;
    }

}
