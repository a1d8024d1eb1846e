/*
 * Validates an IDREFS list. It splits the lexical form on whitespace, applies the type's lexical
 * facets to each token, compiles each token as an IDREF, and adds it to an AtomSequence.
 * Value-space facets are then checked once on the whole sequence, and that sequence is the result.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

class IdrefsValidator extends AbstractListValidator {


	public XmlTypedValue validate(SmType type, SerializationContext sec, String lexicalForm)
			throws SimpleTypeCompilerException {
		AtomSequence atomSequence = new AtomSequence();
		// StringTokenizer's default delimiters are space, tab, newline, carriage return and form
		// feed, so runs of whitespace are collapsed. For example, " a  b " gives two tokens, and
		// an empty or all-blank string gives an empty sequence.
		StringTokenizer tokenizer = new StringTokenizer(lexicalForm);
		while (tokenizer.hasMoreElements()) {
			String token = tokenizer.nextToken();
			applyLexicalSpaceFacets(type, token);
			try {
            	atomSequence.append(XsIDREF.compile(token));
			} catch (XmlAtomicValueParseException e) {
				// The first token that fails to parse ends validation with a formatError. Tokens
				// compiled before it are dropped.
				throw formatError(7, token, "IDREFS", "_NCname.has-no_colons");
			}
		}
		// Value-space facets run only after every token has passed. They see the full sequence,
		// with "ITEM" passed as the unit.
		applyValueSpaceFacets(type, sec, atomSequence, "ITEM");
		return atomSequence;
	}
	
    public XmlTypedValue validate(SmType type, SerializationContext sec, XmlTypedValue xtv)
			throws SimpleTypeCompilerException {
		// A typed value is serialized with the same context and then validated again through the
		// string path, so both overloads apply the same checks.
		return validate(type, sec, xtv.getSerializedForm(sec));
	}
}
