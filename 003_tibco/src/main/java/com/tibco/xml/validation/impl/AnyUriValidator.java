/*
 * Checks anyURI text one character at a time before building the value. It raises a format error
 * for a leading ##, any control character, any character in UNSAFE_CHARS, or a % without two hex
 * digits after it. Lexical facets then check the raw text. The XsAnyURI built from it goes through
 * value facets, with lengths counted in characters. An input that is already typed is serialized
 * and sent down the same text path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.schema.SmType;

import java.net.MalformedURLException;

class AnyUriValidator extends AtomicTypedValueValidator {

	static final String UNSAFE_CHARS = "<>\"{}|\\^`";

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			String text)
	throws SimpleTypeCompilerException
	{


		//watch for invalid lexical forms
		if (text.startsWith("##", 0)) {
			throw formatError(
					7,
					text, "anyURI", "scheme://absolute.or/relative#no_caret-braces-quotes.brackets.pipes-allowed");
		}
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// Every char below space fails, so tabs and newlines are rejected rather than trimmed,
			// while a plain space passes.
			if (c < ' ') { // control characters, including \n, \r and \t
				throw formatError(20, "whitespace");
			}
			else if (UNSAFE_CHARS.indexOf(c) >= 0) {
				StringBuffer reps = new StringBuffer(); reps.append(c);
				throw formatError(20, reps.toString());
			}
			else if (c == '%') { // a % must be followed by two hex digits
				// The bound test comes first so charAt cannot overrun. For "a%2" the % is at i=1,
				// and i+2=3 equals the length, so the check fails.
				if (i + 2 >= text.length()
						|| (Character.digit(text.charAt(i + 1), 16) == -1)
						|| (Character.digit(text.charAt(i + 2), 16) == -1))
				{
					throw formatError(21);
				}
			}
		}

		applyLexicalSpaceFacets(type, text);

		try {
			XsAnyURI uri = new XsAnyURI(text);
			applyValueSpaceFacets(type, context, uri, "CHARACTER");
			return uri;
		}
		catch (MalformedURLException ex) {
			throw new SimpleTypeCompilerException(
					ex,
					"malformed URL");
		}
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
