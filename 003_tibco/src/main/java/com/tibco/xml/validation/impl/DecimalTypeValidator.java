/*
 * Validates decimal values against a schema atom type and limits them to at most four fraction
 * digits and fourteen whole digits. Text is whitespace-normalized, checked against lexical facets
 * and compiled with XsDecimal, and the result goes to the value overload. That overload applies
 * value-space facets and the digit limits to decimal values. Other values are reserialized, in
 * their legacy form where available, and validated again as text.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.BigDecimalSupport;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.schema.SmType;

import java.math.BigDecimal;

/**
 * DecimalTypeValidator
 *
 */
class DecimalTypeValidator
        extends AtomicTypedValueValidator {

    private static final XmlTypedValueValidator instance = new DecimalTypeValidator();

    private DecimalTypeValidator() {
        // Singleton.
    }

    public static XmlTypedValueValidator getInstance() {
        return instance;
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final String serializedValue) throws SimpleTypeCompilerException {
        // Lexical facets see the whitespace-normalized text, not the raw input.
        String nvalue = applyWhitespaceFacets(atomType, serializedValue);
        applyLexicalSpaceFacets(atomType, nvalue);
        XmlAtomicValue value;
        try {
            value = XsDecimal.compile(nvalue);
            return validateAtom(atomType, sc, value);
        } catch (XmlAtomicValueParseException e) {
//            Contract: Catch specific exception
            throw formatError(7, nvalue, "decimal", "12.0");
        }
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final XmlAtomicValue value) throws SimpleTypeCompilerException {
        // Value-space facets run before the digit limits, so a value that breaks both is reported
        // as a facet error.
        if (value.isA(UT.DECIMAL)) {
            applyValueSpaceFacets(atomType, sc, value, null);
            BigDecimal bd = null;
            try {
                bd = value.castAsDecimal();
                checkDigits(bd);
                return value;
            } catch (XmlAtomicValueCastException e) {
                // A cast failure from a value that claims to be a decimal is not reported as a
                // schema error; it is thrown as an unchecked exception with no message.
                throw new RuntimeException();
            }
        } else if (value instanceof XmlAtomicValue2) {
            // XmlAtomicValue2 values are reserialized in their legacy form before they are parsed
            // again.
            return validateAtom(atomType, sc, ((XmlAtomicValue2) value).getLegacySerializedForm(sc));
        } else {
            return validateAtom(atomType, sc, value.getSerializedForm(sc));
        }
    }

    /**
     * Counts digits from the plain string after removing one for a minus sign and one for a
     * decimal point. Whole digits are that count minus the scale. For "-12345.678" the count is 10
     * - 1 - 1 = 8 and the scale is 3, giving 5 whole digits. For "0.5" the leading zero counts as
     * one whole digit.
     */
    private void checkDigits(BigDecimal bd) throws SimpleTypeCompilerException {
        // More than four fraction digits fails first, for example 1.23456 with scale 5.
        if (bd.scale() > 4) {
            throw formatError(16, "DECIMAL_DIGITS", BigDecimalSupport.toPlainString(bd), 4);
        }

        String plainDec = BigDecimalSupport.toPlainString(bd);

        int length = plainDec.length();

        if (plainDec.startsWith("-")) {
            length -= 1;
        }

        if (plainDec.indexOf(".") != -1) {
            length -= 1;
        }
        if (length - bd.scale() > 14) {
            throw formatError(16, "WHOLE_DIGITS", BigDecimalSupport.toPlainString(bd), 14);
        }
    }
}
