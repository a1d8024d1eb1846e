/*
 * Declares validation of a simple-type value against an SmType in two forms: from raw text or from
 * an already typed value.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

public interface TypedValueValidator extends XmlTypedValueValidator {

    /**
     * Both overloads either return the validated typed value or throw SimpleTypeCompilerException.
     */
    XmlTypedValue validate(SmType type, SerializationContext serializationContext, String value) throws SimpleTypeCompilerException;

    XmlTypedValue validate(SmType type, SerializationContext serializationContext, XmlTypedValue typedValue) throws SimpleTypeCompilerException;

}
