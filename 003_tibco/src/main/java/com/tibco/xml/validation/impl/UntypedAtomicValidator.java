/*
 * Checks untyped atomic values only lexically. A string is run through the type's lexical facets
 * and wrapped as an untyped atom. A typed value is serialized and sent down the string path, so
 * its original type is dropped.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class UntypedAtomicValidator extends AtomicTypedValueValidator {

    @Override
    XmlAtomicValue validateAtom(SmType smType, SerializationContext serializationContext, String value) throws SimpleTypeCompilerException {
        applyLexicalSpaceFacets(smType, value);
        return new XmlUntypedAtomicValue(value);
    }

    @Override
    XmlAtomicValue validateAtom(SmType smType, SerializationContext cxt, XmlAtomicValue v) throws SimpleTypeCompilerException {
        // The result is always a new untyped atom, not the atom passed in.
        return validateAtom(smType, cxt, v.getSerializedForm(cxt));
    }

}
