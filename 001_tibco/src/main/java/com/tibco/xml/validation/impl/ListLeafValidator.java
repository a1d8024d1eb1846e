/*
 * Validates a list type: the string is split on whitespace, each token is validated by the leaf
 * validator of the list's member type, the results are collected into one AtomSequence, and the
 * list type's own facets are then checked against the whole sequence.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
 * Validates and compiles lists.
 */
class ListLeafValidator extends SimpleTypeValidatorBase {

	private static final TypedValueValidator INSTANCE = new ListLeafValidator();
	
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	private ListLeafValidator () {
	}

	public XmlTypedValue validate(SmType xsType, SerializationContext nsc, String value) throws SimpleTypeCompilerException {
		AtomSequence av = new AtomSequence();
		SmType memberType = SmSupport.getListTypeMember(xsType);
		TypedValueValidator tvv = LeafValidator.getLeafValidator(memberType);
		// A member type with no leaf validator stops validation with an unchecked RuntimeException
		// naming the list type.
		if (tvv == null) {
			throw new RuntimeException("missing " + xsType.getName());
		}
		
		// StringTokenizer's default delimiters are space, tab, newline, carriage return and form
		// feed, so " 1  2\n3 " yields three tokens and an empty string yields an empty sequence.
		StringTokenizer st = new StringTokenizer(value);
		while (st.hasMoreElements()) {
			av.append(tvv.validate(memberType, nsc, st.nextToken()));
		}
		
		checkTypedValue(xsType, nsc, av, SpecialTypeNames.itemTypeName);
		return av;
	}
	
	public XmlTypedValue validate(SmType xsType, SerializationContext nsc, XmlTypedValue avSource) throws SimpleTypeCompilerException {
		return validate(xsType, nsc, avSource.getSerializedForm(nsc));
	}
}
