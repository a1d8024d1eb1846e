/*
 * Accepts a value if either of two validators accepts it. Each validate overload first tries the
 * primary validator. Only when the primary throws SimpleTypeCompilerException does it retry the
 * same input with the fallback. The primary's exception is then dropped, so any
 * SimpleTypeCompilerException the caller sees comes from the fallback; other exceptions from the
 * primary pass through unchanged.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

public class OrValidator implements XmlTypedValueValidator {
	
	final private XmlTypedValueValidator primary;
	final private XmlTypedValueValidator fallback;


	/**
	 * Both validators must be non-null, since neither is checked and each call uses them directly.
	 */
	public OrValidator(XmlTypedValueValidator primary, XmlTypedValueValidator fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

    public XmlTypedValue validate(SmType type, SerializationContext context, String serializedValue) throws SimpleTypeCompilerException {
        try {
                return primary.validate(type, context, serializedValue);
        } catch (SimpleTypeCompilerException e) {
            // The fallback gets the same type, context and text, and its result or exception is
            // returned as is.
            return fallback.validate(type, context, serializedValue);
        }
	}

    public XmlTypedValue validate(SmType type, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
        try {
            return primary.validate(type, context, typedValue);
        } catch (SimpleTypeCompilerException e) {
            // Like the text overload: the typed value is retried unchanged with the fallback.
            return fallback.validate(type, context, typedValue);
        }
    }
}
