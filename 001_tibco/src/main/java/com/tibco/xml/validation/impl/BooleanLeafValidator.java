/*
 * Turns lexical strings and other atomic values into xs:boolean values. parseAtomic normalizes the
 * text with the type's VM facet validator, checks its patterns, then maps the two words to the
 * shared constants. coerceAtomic passes booleans through and reparses anything else.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmType;

/**
 * Validates and compiles booleans.
 */
class BooleanLeafValidator extends AbstractAtomicValidator {

	XmlAtomicValue parseAtomic(SmType xsType, SerializationContext nsc, String value)
		throws SimpleTypeCompilerException {
		value = convertWithVmType(xsType, value);
		checkValue(xsType, value);
		// Only the words are accepted, so "1" or "0" fall to the error, whose hint lists just true
		// and false.
		if (value.equals("true")) {
			return XsBoolean.TRUE;
		}
		else if (value.equals("false")) {
			return XsBoolean.FALSE;
		}
		else {
			throw formatErrorThreeArgs(invalidValueForTypeCode, value, "boolean", booleanWordsHint);
		}
	}
	
	XmlAtomicValue coerceAtomic(SmType xsType, SerializationContext nsc, XmlAtomicValue av) throws SimpleTypeCompilerException {
		if (av.isA(UT.BOOLEAN)) {
			return av;
		}
		else {
			return parseAtomic(xsType, nsc, av instanceof XmlAtomicValue2 ?
				((XmlAtomicValue2)av).getLegacySerializedForm(nsc) : av.getSerializedForm(nsc));
		}
	}
}
