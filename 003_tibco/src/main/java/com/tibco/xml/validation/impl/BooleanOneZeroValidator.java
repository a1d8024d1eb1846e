/*
 * Accepts only the literals 1 and 0 for a boolean type and returns the shared XsBoolean.ONE or
 * ZERO constants. Whitespace facets normalize the text and lexical facets check it before the
 * comparison. A value that is already a boolean passes through unchanged. Any other value is
 * serialized and parsed as text, using the legacy form when it is an XmlAtomicValue2.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmType;

class BooleanOneZeroValidator extends AtomicTypedValueValidator {

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			String text)
	throws SimpleTypeCompilerException
	{
		// First, apply the whitespace facet.  It may alter the text.
		text = applyWhitespaceFacets(type, text);

		applyLexicalSpaceFacets(type, text);

		// The match is exact, so "true" or "01" fall through to the error branch.
		if (text.equals("1")) {
			return XsBoolean.ONE;
		}
		else if (text.equals("0")) {
			return XsBoolean.ZERO;
		}
		else {
			throw formatError(
					7,
					text,
					"boolean",
					"1 (true) and 0 (false)");

		}
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			XmlAtomicValue atom)
	throws SimpleTypeCompilerException
	{
		// Boolean atoms skip every facet, so one holding true is returned as it is.
		if (atom.isA(UT.BOOLEAN)) {
			return atom;
		}
		else {
			if (atom instanceof XmlAtomicValue2) {
				return validateAtom(
						type,
						context,
						((XmlAtomicValue2) atom).getLegacySerializedForm(context));
			}
			else {
				return validateAtom(
						type,
						context,
						atom.getSerializedForm(context));
			}
		}
	}

}
