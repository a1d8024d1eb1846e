/*
 * Accepts text made only of hex digits, dashes and characters at or below space. It runs lexical
 * facets and returns the text as an untyped atom rather than a parsed UUID value. A typed input is
 * serialized first and takes the same path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class UuidValidator extends AtomValidator {

	static final String VALID_CHARS = "ABCDEFabcdef0123456789-";

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			String text)
	throws SimpleTypeCompilerException
	{
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// Only the set of characters is tested: "ab cd" and "--" both pass, while "g1" fails.
			if (c > ' ' && VALID_CHARS.indexOf(c) < 0) {
				throw formatError(
						7, text, "UUID","ABCD-0123-fe89");
			}
		}

		applyLexicalSpaceFacets(type, text);
		return new XmlUntypedAtomicValue(text);
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			XmlAtomicValue atom)
	throws SimpleTypeCompilerException
	{
		return validateAtom(type, context, atom.getSerializedForm(context));
	}

}
