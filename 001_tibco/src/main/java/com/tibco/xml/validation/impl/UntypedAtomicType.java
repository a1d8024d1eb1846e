package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

/**
 *		An AtomicValidator for the abstract simple type xdt:untypedAtomic. 
 *		It is used internally by the engine to wrap an arbitrary string when it is not straightforward
 *		or indeed possible to determine from context which type should be applied. 
 */
class UntypedAtomicType extends AbstractAtomicValidator {
	/**
	 * Single shared instance; the private constructor leaves getInstance as the only way to obtain
	 * one.
	 */
	private static final TypedValueValidator instance = new UntypedAtomicType();

	public static final TypedValueValidator getInstance() {
		return instance;
	}

    /**
     * {@inheritDoc}
     */
    XmlAtomicValue coerceAtomic(SmType type, SerializationContext cx, XmlAtomicValue value) throws SimpleTypeCompilerException {
        // Values are accepted unchanged
        return value;
    }

    /**
     * {@inheritDoc}
     */
    XmlAtomicValue parseAtomic(SmType type, SerializationContext cx, String lexicalRep) throws SimpleTypeCompilerException {
        // No checkValue or facet check runs here. Any text, including an empty string, is wrapped
        // unchanged and this never reports a format error.
        return new XmlUntypedAtomicValue(lexicalRep);
    }

    private UntypedAtomicType() {
        super();
    }
}
