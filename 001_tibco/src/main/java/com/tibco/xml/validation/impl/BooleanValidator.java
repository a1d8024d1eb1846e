/*
 * Validates boolean values for a simple type. Text is converted with convertWithVmType, checked
 * with checkValue and compiled by XsBoolean. Values of another kind are written back to text and
 * sent through that same path, while values that are already boolean are returned unchanged.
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

/**
 * A simple type validator for the boolean type.
 */
class BooleanValidator extends AbstractAtomicValidator {
    /**
     * Shared singleton built when the class loads; the constructor is private.
     */
    private static final TypedValueValidator instance = new BooleanValidator();

    public static final TypedValueValidator getInstance() {
        return instance;
    }

    private BooleanValidator() {
        super();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#parseAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, java.lang.String)
     */
    XmlAtomicValue parseAtomic(SmType type, SerializationContext context, String text)
            throws SimpleTypeCompilerException {
        // The converted text replaces the input, so checkValue and the compile both see the
        // converted form.
        text = convertWithVmType(type, text);
        checkValue(type, text);
        try {
            return XsBoolean.compile(text);
        } catch (XmlAtomicValueParseException e) {
            // A compile failure becomes a formatted error that names the rejected text and lists
            // the accepted forms.
            throw formatErrorThreeArgs(7, text, "boolean", "true, false, 1 (true) and 0 (false)");
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#coerceAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext context, XmlAtomicValue value)
            throws SimpleTypeCompilerException {
        if (value.isA(UT.BOOLEAN)) {
            // Values that are already boolean skip both convertWithVmType and checkValue.
            return value;
        } else {
            // XmlAtomicValue2 values are written in their legacy serialized form before being
            // reparsed; other values use getSerializedForm.
            if (value instanceof XmlAtomicValue2) {
                return parseAtomic(type, context, ((XmlAtomicValue2)value).getLegacySerializedForm(context));
            } else {
                return parseAtomic(type, context, value.getSerializedForm(context));
            }
        }
    }
}
