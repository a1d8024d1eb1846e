/*
 * Validates float values. parseAtomic converts the text with convertWithVmType, runs checkValue,
 * compiles it with XsFloat and hands the result to coerceAtomic. coerceAtomic accepts a float
 * value after checkTypedValue and the finiteness check. Any other value is reserialized and sent
 * back through parseAtomic, so the round trip ends once a float comes out of compilation.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.schema.SmType;

/**
 * Validates xs:float values.
 *
 */
class FloatLeafValidator extends AbstractAtomicValidator {
	
	private static final TypedValueValidator INSTANCE = new FloatLeafValidator();
	
	/** @return instance of FloatLeafValidator */
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	XmlAtomicValue parseAtomic(SmType td,SerializationContext sc,String value) throws SimpleTypeCompilerException {
		String tmpValue = convertWithVmType(td,value);

		// checkValue and the error message both use the converted text, not the caller's original
		// string.
		checkValue(td,tmpValue);
		try {
			return coerceAtomic(td,sc,XsFloat.compile(tmpValue));
		} catch (XmlAtomicValueParseException e) {
			throw formatErrorThreeArgs(7, tmpValue, XmlSchemaTypeNames.FLOAT, "12.78e-2");
		}
	}
	
	XmlAtomicValue coerceAtomic(SmType td,SerializationContext sc,XmlAtomicValue value) throws SimpleTypeCompilerException {
		// Only values of the float uber type get typed checks here. Anything else is turned back
		// into text first.
		if (value.isA(UT.FLOAT)) {
			checkTypedValue(td,sc,value,null);
			try {
				checkFinite(value.castAsFloat(),td);
				return value;
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeException();
			}
		}
		// For XmlAtomicValue2 the legacy serialized form is reparsed, not the standard one.
		if (value instanceof XmlAtomicValue2) {
			return parseAtomic(td,sc,((XmlAtomicValue2)value).getLegacySerializedForm(sc));
		} else {
			return parseAtomic(td,sc,value.getSerializedForm(sc));
		}
	}

	
	/**
	 * Rejects a float that is infinite or NaN, using error 8 with the float's text and the type
	 * name. This runs after compiling, so such a value can be valid lexically and still fail here.
	 */
	private void checkFinite(float value,SmType td) throws SimpleTypeCompilerException {
		if (Float.isInfinite(value)) {
			throw formatErrorTwoArgs(8, Float.toString(value),td.getName());
		}
		if (Float.isNaN(value)) {
			throw formatErrorTwoArgs(8, Float.toString(value),td.getName());
		}
	}
	
	
	private FloatLeafValidator() {}

}
