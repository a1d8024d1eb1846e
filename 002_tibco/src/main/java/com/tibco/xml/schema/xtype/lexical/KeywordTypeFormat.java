/*
 * Writes a fixed keyword followed by parentheses, with ignorable slot 0 before "(" and slot 1
 * inside them. For example, the TEXT keyword gives "text()". format never inspects componentType,
 * so the keyword chosen at construction is written for any sequence type passed in.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;

/**
 * Writes keyword-like types such as node(), item(), etc.
 *
 */
class KeywordTypeFormat extends AbstractTypeFormat implements SmSequenceTypeAnyItemFormat, SmSequenceTypeAnyNodeFormat, SmSequenceTypeCommentFormat, SmSequenceTypeTextFormat, SmSequenceTypeVoidFormat {
	public static final String COMMENT = "comment";
	public static final String ITEM = "item";
	public static final String NODE = "node";
	public static final String TEXT = "text";
	public static final String VOID = "void";

	private final String keyword;

	public KeywordTypeFormat(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * The finally blocks append "(" and ")" even when an ignorable append throws.
	 */
	public void format(SmSequenceType componentType, StringBuffer buf, SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		buf.append(keyword);
		try {
			appendIgnorable(buf, 0);
		} finally {
			buf.append("(");
			try {
				appendIgnorable(buf, 1);
			} finally {
				buf.append(")");
			}
		}
	}

}
