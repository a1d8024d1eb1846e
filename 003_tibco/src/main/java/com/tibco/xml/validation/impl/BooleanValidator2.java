/*
 * Maps whitespace-normalized text to XsBoolean.TRUE or FALSE, running lexical facets before the
 * comparison. Any other literal gets a format error that names the two accepted forms. Atoms that
 * are already boolean are returned untouched. Other atoms are turned back into text and re-enter
 * the text path.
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
 * Validator for xsd:boolean with the literals true and false.
 */
class BooleanValidator2 extends AtomicTypedValueValidator {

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

		// The match is exact and case-sensitive, so "TRUE" and "1" are both rejected.
		if (text.equals("true")) {
			return XsBoolean.TRUE;
		}
		else if (text.equals("false")) {
			return XsBoolean.FALSE;
		}
		else {
			throw formatError(
					7,
					text,
					"boolean",
					"true and false");
		}
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			XmlAtomicValue atom)
	throws SimpleTypeCompilerException
	{
		if (atom.isA(UT.BOOLEAN)) {
			return atom;
		}
		else {
			// XmlAtomicValue2 instances supply their legacy serialized form, while all other atoms
			// use getSerializedForm.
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
