/*
 * Validates double values for a simple type and rejects infinities and NaN. Text is converted,
 * checked, compiled by XsDouble and passed to coerceAtomic. That method runs checkTypedValue and
 * the finiteness check on any double, and turns values of other kinds back into text to reparse
 * them.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.SmType;

/**
 * A simple type validator for the double type.
 */
class DoubleValidator extends AbstractAtomicValidator {
    /**
     * Shared singleton; the private constructor prevents any more instances.
     */
    private static final TypedValueValidator instance = new DoubleValidator();

    public static final TypedValueValidator getInstance() {
        return instance;
    }
    
    private DoubleValidator() {
        super();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#parseAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, java.lang.String)
     */
    XmlAtomicValue parseAtomic(SmType type, SerializationContext context, String text)
            throws SimpleTypeCompilerException {
        // Conversion happens before checkValue, so the check and the compile both use the
        // converted text.
        text = convertWithVmType(type, text);
        checkValue(type, text);
        try {
            XmlAtomicValue value = XsDouble.compile(text);
            // Routing through coerceAtomic, rather than returning the compiled value, makes parsed
            // text go through checkTypedValue and checkFinite as well.
            return coerceAtomic(type, context, value);
        } catch (XmlAtomicValueParseException e) {
            // Raised only when XsDouble.compile fails; the message carries the text, the label
            // "double" and a sample literal.
            throw formatErrorThreeArgs(7, text, "double", "12.78e-2");
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#coerceAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext context, XmlAtomicValue value)
            throws SimpleTypeCompilerException {
        if (value.isA(UT.DOUBLE)) {
            checkTypedValue(type, context, value, null);
            try {
                // Runs after checkTypedValue, so that check's error takes precedence.
                checkFinite(value.castAsDouble(), type);
            } catch (XmlAtomicValueCastException e) {
                // this should be unreachable
                throw new RuntimeException();
            }
            return value;
        } else {
            // Values of other kinds are serialized and parsed again; XmlAtomicValue2 values use
            // their legacy form.
            if (value instanceof XmlAtomicValue2) {
                return parseAtomic(type, context, ((XmlAtomicValue2)value).getLegacySerializedForm(context));
            } else {
                return parseAtomic(type, context, value.getSerializedForm(context));
            }
        }
    }
    
    /**
     * Both branches raise the same formatted error with the value's text from Double.toString, for
     * example "Infinity", "-Infinity" or "NaN", and the type's name. Finite values return
     * normally.
     */
    private void checkFinite(double d, SmType type) throws SimpleTypeCompilerException {
        if (Double.isInfinite(d)) {
            throw formatErrorTwoArgs(8, Double.toString(d), type.getName());
        } else if (Double.isNaN(d)) {
            throw formatErrorTwoArgs(8, Double.toString(d), type.getName());
        }
    }

}
