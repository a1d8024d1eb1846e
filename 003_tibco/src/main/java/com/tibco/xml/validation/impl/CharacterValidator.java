/*
 * Accepts a value only when its text is exactly one char long. Both paths check the length before
 * any facets run. The string path then applies lexical facets and wraps the text as an untyped
 * atom. The typed path serializes the atom, checks its length, applies value-space facets and
 * returns the original atom.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class CharacterValidator extends AtomicTypedValueValidator {

    private static final XmlTypedValueValidator instance = new CharacterValidator();

    private CharacterValidator() {
    }

    public static final XmlTypedValueValidator getInstance() {
        return instance;
    }

    @Override
    XmlAtomicValue validateAtom(SmType smType, SerializationContext serializationContext, String s) throws SimpleTypeCompilerException {
        // Uses String.length, so "" and "ab" fail, and so does a supplementary character, which
        // takes two UTF-16 units.
        if (s.length() != 1) {
            throw formatError(mustHaveExactlyOneChar, s);
        }
        else {
            applyLexicalSpaceFacets(smType, s);
            return new XmlUntypedAtomicValue(s);
        }
    }

    @Override
    XmlAtomicValue validateAtom(SmType smType, SerializationContext cxt, XmlAtomicValue av) throws SimpleTypeCompilerException {
        String s = av.getSerializedForm(cxt);
        if (s.length() != 1) {
            throw formatError(mustHaveExactlyOneChar, s);
        }
        else {
            // "CHARACTER" is passed as the original string, so any length-facet message shows that
            // word instead of the value's text.
            applyValueSpaceFacets(smType, cxt, av, "CHARACTER");
            return av;
        }
    }

}
