/*
 * Validates text for a simple type without turning it into a typed kind: the text only has to pass
 * checkValue and is then wrapped as an untyped atomic value. Typed input is written back to its
 * serialized form and reparsed, whatever its kind.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class UntypedValidator extends AbstractAtomicValidator {

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#parseAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, java.lang.String)
     */
    XmlAtomicValue parseAtomic(SmType type, SerializationContext context, String text) throws SimpleTypeCompilerException {
        // Unlike the typed validators, this runs no convertWithVmType step before checkValue.
        checkValue(type, text);
        return new XmlUntypedAtomicValue(text);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.impl.AbstractAtomicValidator#coerceAtomic(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext context, XmlAtomicValue value)
            throws SimpleTypeCompilerException {
        // getSerializedForm is used for every value, including XmlAtomicValue2 ones, where the
        // other validators take the legacy form.
        return parseAtomic(type, context, value.getSerializedForm(context));
    }

}
