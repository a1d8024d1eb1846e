/*
 * Validates boolean simple-type content. Text is normalized by the type's whitespace facets,
 * checked against its lexical facets and then parsed by XsBoolean. A value that is already typed
 * is passed through if it is a boolean; otherwise it is turned back into text and sent through the
 * string path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmType;

class BooleanValidator extends AtomicTypedValueValidator {
    private static final XmlTypedValueValidator INSTANCE = new BooleanValidator();
    
    private BooleanValidator() {
    }
    
    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType,
            SerializationContext serializationContext,
            String serializedForm) throws SimpleTypeCompilerException {
        // Whitespace facets run first, so the lexical-space facets and the parser both see the
        // normalized string rather than the raw input.
        String normalizedString = applyWhitespaceFacets(simpleType, serializedForm);
        // The return value is ignored, so this step can affect the outcome only by throwing.
        applyLexicalSpaceFacets(simpleType, normalizedString);
        try {
            return XsBoolean.compile(normalizedString);
        } catch (XmlAtomicValueParseException e) {
            // A parse failure is rethrown as a SimpleTypeCompilerException that names the
            // normalized text and lists the accepted literals.
            throw formatError(7, normalizedString, "boolean", "true, false, 1 (true) and 0 (false)");
        }
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType,
            SerializationContext serializationContext, XmlAtomicValue value) throws SimpleTypeCompilerException {
        // Boolean values are returned unchanged, without running the facets again.
        if (value.isA(UT.BOOLEAN)){
            return value;
        }
        // XmlAtomicValue2 values are revalidated from their legacy serialized form; all other
        // values use the standard serialized form.
        if (value instanceof XmlAtomicValue2) {
            return validateAtom(simpleType, serializationContext, ((XmlAtomicValue2)value).getLegacySerializedForm(serializationContext));
        } else {
            return validateAtom(simpleType, serializationContext, value.getSerializedForm(serializationContext));
        }
    }
}
