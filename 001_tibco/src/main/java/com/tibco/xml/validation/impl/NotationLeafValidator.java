/*
 * Validates NOTATION values. parseAtomic trims the text, compiles it as a QName and runs
 * checkValue. With a serialization context it resolves the prefix to an expanded name and passes a
 * new XsNotation through coerceAtomic for typed checks. Without a context it returns the trimmed
 * text untyped. coerceAtomic returns notation values after checkTypedValue and reparses others
 * from their serialized text.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNotation;
import com.tibco.xml.schema.SmType;

/**
 * Validates NOTATION values.
 *
 */
class NotationLeafValidator extends AbstractAtomicValidator {
	
	private static final TypedValueValidator INSTANCE = new NotationLeafValidator();
	
	/** @return an instance of NotationLeafValidator */
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	XmlAtomicValue parseAtomic(SmType td,SerializationContext sc,String value) throws SimpleTypeCompilerException {
		// parsed as a qualified name first, then resolved to a notation
		String tmpValue = value.trim();
		QName q;
		try {
			// QName syntax is checked before checkValue, so malformed names get this error first,
			// with the type name and an example.
			q = QName.compile(tmpValue);
		} catch (XmlAtomicValueParseException e) {
			throw formatErrorThreeArgs(7, tmpValue, td.getName(), "_Qualified.Name:at-most-1-colon");
		}
		checkValue(td,tmpValue);
		
		if (sc != null) {
			ExpandedName tmpExpName = q.getExpandedName2(sc);
			// A prefix with no binding in the context gives error 27 carrying the prefix.
			if(tmpExpName == null) {
				throw formatErrorOneArg(27, q.getPrefix());
			}
			return coerceAtomic(td,sc,new XsNotation(tmpExpName));
		} else {
			// With no context the prefix cannot be resolved, so the value is kept as untyped text
			// and no typed check runs.
			return new XmlUntypedAtomicValue(tmpValue);
		}
	}
	
	XmlAtomicValue coerceAtomic(SmType td,SerializationContext sc,XmlAtomicValue value) throws SimpleTypeCompilerException {
		if (value.isA(UT.NOTATION)) {
			XsNotation val = (XsNotation)value;
			checkTypedValue(td,sc,val,null);
			return val;
		}
		// Non-notation values go back through parseAtomic, which uses the legacy form for
		// XmlAtomicValue2.
		if (value instanceof XmlAtomicValue2) {
			return parseAtomic(td,sc,((XmlAtomicValue2)value).getLegacySerializedForm(sc));
		} else {
			return parseAtomic(td,sc,value.getSerializedForm(sc));
		}
	}
	
	private NotationLeafValidator() {}
}
