package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;

/**
 * Implements toString allowing optional white-space.
 */
class KeywordSequenceTypeFormat
extends AbstractSequenceTypeFormat
implements SmSequenceTypeAnyItemFormat,
	SmSequenceTypeAnyNodeFormat,
	SmSequenceTypeCommentFormat,
	SmSequenceTypeTextFormat,
	SmSequenceTypeVoidFormat
{
	/**
	 * Constructor taking the keyword to write
	 */
	public KeywordSequenceTypeFormat(final String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Append the keyword followed by an empty parenthesis pair
	 * @param sequenceType
	 * @param sb
	 * @param sequenceTypeFormatter
	 * @param nsResolver
	 * @param xmlConvention
	 */
	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormatter,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		// No type check is made; output depends only on the constructor keyword, e.g. "text"
		// prints as text(), with WS_KEYWORD between keyword and "(" and WS_PAREN inside.
		sb.append(keyword);
		// The finally blocks append "(" and ")" even if appending whitespace throws.
		try { appendIgnorable(sb, WS_KEYWORD); } finally {
			sb.append("(");
			try { appendIgnorable(sb, WS_PAREN);
			} finally {
				sb.append(")"); }}
	}

	private final String keyword;

	public static final String COMMENT_KEYWORD = "comment";
	public static final String VOID_KEYWORD = "void";
	public static final String TEXT_KEYWORD = "text";
	public static final String ITEM_KEYWORD = "item";
	public static final String NODE_KEYWORD = "node";
}
