/*
 * Validates decimal values against a simple type and two fixed limits: at most 4 digits after the
 * point and at most 14 before it. Text is converted, checked, compiled by XsDecimal and then run
 * through coerceAtomic, so parsed decimals and already typed decimals meet the same checks. A
 * value of another kind is written back to text and reparsed, which brings it back into
 * coerceAtomic as a decimal.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.schema.SmType;

import java.math.BigDecimal;

/**
 * A simple type validator for the decimal type.
 */
class DecimalValidator extends AbstractAtomicValidator {
    private static final TypedValueValidator instance = new DecimalValidator();

    public static final TypedValueValidator getInstance() {
        return instance;
    }
    
    private DecimalValidator() {
        super();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#parseAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, java.lang.String)
     */
    XmlAtomicValue parseAtomic(SmType type, SerializationContext context, String text)
            throws SimpleTypeCompilerException {
        // Conversion comes first, so checkValue and XsDecimal.compile both see the converted text.
        text = convertWithVmType(type, text);
        checkValue(type, text);
        try {
            XmlAtomicValue value = XsDecimal.compile(text);
            // The parsed value is not returned directly; routing it through coerceAtomic applies
            // checkTypedValue and checkDecimal to it.
            return coerceAtomic(type, context, value);
        } catch (XmlAtomicValueParseException e) {
            // Only a failed compile lands here. Errors from coerceAtomic are
            // SimpleTypeCompilerException and pass straight out.
            throw formatErrorThreeArgs(7, text, "decimal", "12.0");
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#coerceAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext context, XmlAtomicValue value)
            throws SimpleTypeCompilerException {
        if (value.isA(UT.DECIMAL)) {
            // This runs before the digit limits, so a value that fails both reports the
            // checkTypedValue error.
            checkTypedValue(type, context, value, null);
            try {
                checkDecimal(value.castAsDecimal());
            } catch (XmlAtomicValueCastException e) {
                // this should be unreachable
                throw new RuntimeException();
            }
            return value;
        } else {
            if (value instanceof XmlAtomicValue2) {
                // Reparsing goes through parseAtomic, which calls back into this method once the
                // text has become a decimal.
                return parseAtomic(type, context, ((XmlAtomicValue2)value).getLegacySerializedForm(context));
            } else {
                return parseAtomic(type, context, value.getSerializedForm(context));
            }
        }
    }
    
    /**
     * Counts the characters of toString, drops the sign and the point, then subtracts the scale to
     * get the digits before the point. Example: -123.45 has 7 characters; removing '-' and '.'
     * leaves 5 digits, and with scale 2 that gives 3 whole digits, which is within both limits.
     */
    private void checkDecimal(BigDecimal bd) throws SimpleTypeCompilerException {
        // A scale of 5 or more fails first; for example, 1.23456 is rejected here.
        if (bd.scale() > 4) {
            throw formatErrorWithIntArg(16, "DECIMAL_DIGITS", bd.toString(), 4);
        }
        String txt = bd.toString();
        int wholeDigits = txt.length();
        // textual representation includes - and decimal point so discount them
        if (txt.startsWith("-")) {
            --wholeDigits;
        }
        if (txt.indexOf(".") != -1) {
            --wholeDigits;
        }
        // Example: 123456789012345.5 has 16 digits and scale 1, giving 15 whole digits, which is
        // over the limit of 14.
        if (wholeDigits - bd.scale() > 14) {
            throw formatErrorWithIntArg(16, "WHOLE_DIGITS", bd.toString(), 14);
        }
    }
}
