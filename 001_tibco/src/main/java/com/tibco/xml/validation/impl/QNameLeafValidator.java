/*
 * Compiles QName text. The string is normalized, parsed as a prefixed name and pattern-checked.
 * When a serialization context is supplied, its prefix is resolved to an ExpandedName that
 * coerceAtomic casts and facet-checks; without one the text is kept as an untyped atomic value.
 * parseAtomic and coerceAtomic call each other: non-QName values are reserialized and reparsed.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

/**
 * Validates and compiles QNames.
 */
class QNameLeafValidator extends AbstractAtomicValidator {

	private static final TypedValueValidator INSTANCE = new QNameLeafValidator();
	
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	private QNameLeafValidator () {
	}

	XmlAtomicValue parseAtomic(SmType xsType, SerializationContext nsc, String value) throws SimpleTypeCompilerException {
		value = convertWithVmType(xsType, value);
		QName qname;
		try {
			// Syntax is checked before patterns, so text that QName.compile rejects is reported as
			// invalid for the type rather than as a pattern mismatch.
			qname = QName.compile(value);
		}
		catch (XmlAtomicValueParseException e) {
			throw formatErrorThreeArgs(invalidValueForTypeCode, value, xsType.getName(),
				"_Qualified.Name:at-most-1-colon");
		}
		checkValue(xsType, value);
		if (nsc != null) {
			ExpandedName en = qname.getExpandedName2(nsc);
			// A null expanded name means the prefix has no binding in nsc, and the error message
			// names that prefix.
			if (en == null) {
				throw formatErrorOneArg(prefixNotInScopeCode, qname.getPrefix());
			}
			return coerceAtomic(xsType, nsc, en);
		}
		else {
			// Can't resolve the expanded name, so just keep going with it as an untyped value.
			return new XmlUntypedAtomicValue(value);
		}
	}

	XmlAtomicValue coerceAtomic(SmType xsType, SerializationContext nsc, XmlAtomicValue av) throws SimpleTypeCompilerException {
		if (av.isA(UT.QNAME)) {
			try {
				// The name is resolved against nsc first, and the facets are then checked on the
				// resulting ExpandedName, which is also what gets returned.
				ExpandedName an = av.castAsQName(nsc);
				checkTypedValue(xsType, nsc, an, null);
				return an;
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeException();
			}
		}
		else {
			return parseAtomic(xsType, nsc, av instanceof XmlAtomicValue2 ?
				((XmlAtomicValue2)av).getLegacySerializedForm(nsc) : av.getSerializedForm(nsc));
		}
	}
}
