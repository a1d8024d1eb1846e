/*
 * Validates xs:float values against a schema atom type. Text is whitespace-normalized, checked
 * against lexical facets and compiled with XsFloat. Float values then get value-space facets and
 * are rejected if infinite or NaN. Other values are reserialized and validated again as text.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.schema.SmType;

class FloatTypeValidator
        extends AtomicTypedValueValidator {

    private static final XmlTypedValueValidator instance = new FloatTypeValidator();

    private FloatTypeValidator() {
        // Singleton.
    }

    public static final XmlTypedValueValidator getInstance() {
        return instance;
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final String serializedValue) throws SimpleTypeCompilerException {
        // Lexical facets are checked on the normalized text, and a parse failure is reported with
        // an example float.
        String nvalue = applyWhitespaceFacets(atomType, serializedValue);
        applyLexicalSpaceFacets(atomType, nvalue);
        try {
            XmlAtomicValue value = XsFloat.compile(nvalue);
            return validateAtom(atomType, sc, value);
        } catch (XmlAtomicValueParseException e) {
            //Contract: Catch specific exception
            throw formatError(7, nvalue, "float", "12.78e-2");
        }
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final XmlAtomicValue value) throws SimpleTypeCompilerException {
        // Facets are applied before the finiteness check, so a value that is also infinite may be
        // reported as a facet error first.
        if (value.isA(UT.FLOAT)) {
            applyValueSpaceFacets(atomType, sc, value, null);
            try {
                checkFinite(value.castAsFloat(), atomType);
            } catch (XmlAtomicValueCastException e) {
                // A cast failure from a value that claims to be a float is thrown as an unchecked
                // exception with no message.
                throw new RuntimeException();
            }
            return value;
        } else if (value instanceof XmlAtomicValue2) {
            // Values that are not floats go back through the string overload, using the legacy
            // serialized form for XmlAtomicValue2.
            return validateAtom(atomType, sc, ((XmlAtomicValue2) value).getLegacySerializedForm(sc));
        } else {
            return validateAtom(atomType, sc, value.getSerializedForm(sc));
        }
    }

    /**
     * Infinity and NaN raise the same error, which names the float's text form and the type's
     * name.
     */
    private void checkFinite(float d, SmType atomType) throws SimpleTypeCompilerException {
        // Contract: Raise appropriate error if out of range
        if (Float.isInfinite(d)) {
            throw formatError(8, Float.toString(d), atomType.getName());
        } else if (Float.isNaN(d)) {
            throw formatError(8, Float.toString(d), atomType.getName());
        }
    }
}
