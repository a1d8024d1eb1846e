/*
 * Validates a list by splitting the text with StringTokenizer's default whitespace delimiters.
 * Each token goes to the leaf validator of the list's member type, and the results are appended to
 * an AtomSequence. The list's value facets then run on the whole sequence, with lengths counted in
 * items. A typed input is serialized and parsed the same way.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

class ListValidator extends BaseValidator {

	private static final XmlTypedValueValidator INSTANCE = new ListValidator();

	private ListValidator() {
	}

	public static final XmlTypedValueValidator getInstance() {
		return INSTANCE;
	}

	@Override
	public XmlTypedValue validate(
			SmType type,
			SerializationContext context,
			String text)
			throws SimpleTypeCompilerException
	{
		AtomSequence seq = new AtomSequence();
		SmType memberSimpleType = SmSupport.getListTypeMember(type);
		XmlTypedValueValidator memberValidator = LeafValidator.getLeafValidator(memberSimpleType);

		// A member type with no leaf validator raises an unchecked RuntimeException, not a format
		// error.
		if (memberValidator == null) {
			throw new RuntimeException("missing " + type.getName());
		}

		// Empty or all-blank text yields no tokens, so an empty sequence reaches the facets. "1
		// 2" gives two items.
		StringTokenizer tokenizer = new StringTokenizer(text);
		while (tokenizer.hasMoreElements()) {
			String word = tokenizer.nextToken();
			// The first token that fails stops the loop, and its exception propagates to the
			// caller.
			XmlTypedValue item = memberValidator.validate(memberSimpleType, context, word);
			seq.append(item);
		}

		// list value facets
		applyValueSpaceFacets(type, context, seq, "ITEM");
		return seq;
	}

	@Override
	public XmlTypedValue validate(
			SmType type,
			SerializationContext context,
			XmlTypedValue xmlTypedValue) throws SimpleTypeCompilerException {
		return validate(
				type,
				context,
				xmlTypedValue.getSerializedForm(context));
	}

}
