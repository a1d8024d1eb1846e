package com.tibco.xml.xquery.model;

/**
A map of expressions to formatters. Does not allow null keys or values.
*/
public interface QmExprFormatMap
{
	/**
	Get the formatter associated with expr.

	@param expr expression to get the formatter of.
	@return the formatter associated with expr, or null of there is none.
	*/
	QmSingleFormat get(QmExpr expr);

	/**
	Set the formatter for an expression. Any previous formatter is replaced.

	@param expr expression to set the formatter of.
	@param format formatter to set the output of expr to
	*/
	void put(QmExpr expr, QmSingleFormat format);

	/**
	Remove the formatter, should one exist, for an expression.

	@param expr expression to remove the formatter of.
	@return the removed formatter, or null of there was none.
	*/
	QmSingleFormat remove(QmExpr expr);

	/**
	Clear all existing formatters.

	@post this.isEmpty()
	*/
	void clear();
}
