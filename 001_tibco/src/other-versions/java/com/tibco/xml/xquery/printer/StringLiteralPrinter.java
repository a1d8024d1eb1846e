/*
 * Prints a StringExpr as a quoted literal through doubleQuote. Text containing an apostrophe is
 * wrapped in double quotes with each double quote doubled; any other text is wrapped in single
 * quotes unchanged.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.StringExpr;

final class StringLiteralPrinter extends PartPrinter implements ConstructorSerializerType
{
	
	public void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention)
	{
		out.append(doubleQuote(((StringExpr)expr).getString().castAsString()));
	}
	
	private static String singleQuote(String string)
	{
		if (string.indexOf('"') != -1)
		{
			return "'" + string + "'";
		}
		else
		{
			return "\"" + string + "\"";
		}
	}
	
	private static String doubleQuote(String string)
	{
		if (string.indexOf('\'') != -1)
		{
			// For example, the text it's "x" prints as "it's ""x""", while a"b prints as 'a"b'.
			return "\"" + string.replace("\"", "\"\"") + "\"";
		}
		else
		{
			return "'" + string + "'";
		}
	}
	
	StringLiteralPrinter()
	{
		this.keepQuotes = true;
	}
	
	private final boolean keepQuotes;
	
}
