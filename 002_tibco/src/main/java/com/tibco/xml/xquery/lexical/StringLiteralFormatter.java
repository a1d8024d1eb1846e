/*
 * Writes a string literal expression as a quoted literal, choosing the delimiter from the text it
 * holds.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

final class StringLiteralFormatter extends AbstractLexicalFormatter implements QmStringLiteralFormat
{
	private final boolean enabled = true;

	public void format(
			final QmExpr expr,
			final StringBuffer buf,
			final QmExprFormat formats,
			final NamespaceToPrefixResolver nsMapper,
			final XmlConvention conventions)
	{
		final QmStringLiteralExpr myexpr = (QmStringLiteralExpr)expr;
		// Writes only the quoted literal; stored ignorables are not used. For example, it's
		// becomes "it's", say "hi" becomes 'say "hi"', and a'b"c becomes "a'b""c".
		buf.append(quoteAvoidingSingleQuotes(myexpr.getLiteralValue().castAsString()));
	}

	private static String quoteAvoidingDoubleQuotes(final String str)
	{
		if (str.indexOf('"') != -1)
			return "'" + str + "'";
		else
			return '"' + str + '"';
	}

	/**
	 * Picks the delimiter the string lacks; if it holds both, a double quote inside is doubled.
	 */
	private static String quoteAvoidingSingleQuotes(final String str)
	{
		if (str.indexOf('\'') != -1)
			return '"' + str.replace("\"", "\"\"") + '"';
		else
			return '\'' + str + '\'';
	}
}
