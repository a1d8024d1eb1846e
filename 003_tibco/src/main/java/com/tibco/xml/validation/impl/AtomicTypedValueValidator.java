/*
 * Turns whole-value validation into per-atom validation: subclasses implement the two validateAtom
 * overloads, and both validate methods route into them. A string is validated as one atom. A typed
 * value is dispatched on its size: no atoms becomes a single zero-length string atom, one atom is
 * validated directly, and several are validated one by one into a new sequence of the same length.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;

abstract class AtomicTypedValueValidator extends SimpleTypeValidatorBase {

    abstract XmlAtomicValue validateAtom(SmType type, SerializationContext context, XmlAtomicValue atomicValue)
            throws SimpleTypeCompilerException;

    abstract XmlAtomicValue validateAtom(SmType type, SerializationContext context, String stringValue)
            throws SimpleTypeCompilerException;

    @Override
    public XmlTypedValue validate(SmType type, SerializationContext context, String stringValue)
            throws SimpleTypeCompilerException {
        return validateAtom(type, context, stringValue);
    }

    @Override
    public XmlTypedValue validate(SmType type, SerializationContext context, XmlTypedValue xmlTypedValue)
            throws SimpleTypeCompilerException {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        int cardinality = xmlTypedValue.size();
        if (cardinality == 0) {
            return validateAtom(type, context, XsString.ZERO_LENGTH);
        } else if (cardinality == 1) {
            // An atomic value is passed as itself to the atomic overload instead of being
            // extracted with getAtom(0).
            if (xmlTypedValue instanceof XmlAtomicValue) {
                return validateAtom(type, context, (XmlAtomicValue) xmlTypedValue);
            }
            return validateAtom(type, context, xmlTypedValue.getAtom(0));
        } else {
            AtomSequence validatedAtoms = new AtomSequence(cardinality);
            // Atoms are validated in order, so the first failure throws and no partial sequence is
            // returned.
            for (int i = 0; i < cardinality; i++) {
                validatedAtoms.append(validateAtom(type, context, xmlTypedValue.getAtom(i)));
            }
            return validatedAtoms;
        }
    }

}
