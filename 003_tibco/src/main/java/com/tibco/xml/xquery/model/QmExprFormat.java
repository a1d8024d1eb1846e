package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;

/**
An object which can format multiple expressions at one time. It is logically a composite of
multiple Expr -&gt; QmSingleFormat mappings.
*/
public interface QmExprFormat
{
	/**
	Format an expression. The details "the specific ignorable element, etc... " are up
	to the formatter.

	@param expr expression to format.
	@param buffer buffer to add formatted string to.
	@param resolver used to resolve namespaces to prefixes.
	@param xmlConvention the conventions to use in the formatted output.
	*/
	void format(QmExpr expr, StringBuffer buffer, NamespaceToPrefixResolver resolver, XmlConvention xmlConvention);

	/**
	Get the formatter for an expression.

	@param expr expression to get the formatter of.
	@return the formatter of expr.
	*/
	QmSingleFormat get(QmExpr expr);


}
