/*
 * Creates the JDT MemberValuePair nodes that express name = value pairs inside an annotation, one
 * helper for string values and one for boolean values, each built in the given AST.
 */
package com.tibco.xml.cxf.wizard;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.StringLiteral;

public class ASTUtils{
	public static MemberValuePair createMemberValuePair(AST ast,
			String fieldName, String value) {

		MemberValuePair memberValuePair = ast.newMemberValuePair();

		memberValuePair.setName(ast.newSimpleName(fieldName));

		StringLiteral literal = ast
				.newStringLiteral();
		// A null value becomes an empty string literal, so the pair always carries a value;
		// setLiteralValue adds the quotes and escaping.
		if (value != null)
			literal.setLiteralValue(value);
		else
			literal.setLiteralValue("");
		memberValuePair.setValue(literal);

		return memberValuePair;
	}
	
	public static MemberValuePair createMemberValuePairBoolean(AST ast,
			String fieldName, boolean bool) {

		MemberValuePair memberValuePair = ast.newMemberValuePair();

		memberValuePair.setName(ast.newSimpleName(fieldName));

		BooleanLiteral literal = ast.newBooleanLiteral(bool);
		
		memberValuePair.setValue(literal);

		return memberValuePair;
	}
}
