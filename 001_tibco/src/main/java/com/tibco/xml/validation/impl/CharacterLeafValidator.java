/*
 * Accepts only single-character text. parseAtomic rejects any string whose length is not 1, passes
 * it to checkValue and wraps it as an untyped atomic value. coerceAtomic applies the same length
 * rule to an existing value's serialized form, runs checkTypedValue with the "CHARACTER" label and
 * returns the value unchanged.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

/**
 * Validates single character values.
 *
 */
class CharacterLeafValidator extends AbstractAtomicValidator {
	
	private static final TypedValueValidator INSTANCE = new CharacterLeafValidator();
	
	/** @return an instance of CharacterLeafValidator */
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	
	XmlAtomicValue parseAtomic(SmType td,SerializationContext sc,String value) throws SimpleTypeCompilerException {
		// Length counts UTF-16 code units, so the empty string fails and so does a character
		// stored as a surrogate pair (length 2).
		if (value.length() != 1) {
			throw formatErrorOneArg(25, value);
		} else {
			checkValue(td,value);
			return new XmlUntypedAtomicValue(value);
		}
	}
	
	XmlAtomicValue coerceAtomic(SmType td,SerializationContext sc,XmlAtomicValue value) throws SimpleTypeCompilerException {
		String val = value.getSerializedForm(sc);
		
		if (val.length() != 1) {
			throw formatErrorOneArg(25, val);
		}
		
		checkTypedValue(td,sc,value,"CHARACTER");
		return value;
	}
	
	
	private CharacterLeafValidator() {}

}
