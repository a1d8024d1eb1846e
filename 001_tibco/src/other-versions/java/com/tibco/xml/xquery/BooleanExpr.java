package com.tibco.xml.xquery;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import org.xml.sax.SAXException;

/**
 * The boolean-result view of an expression. Expr extends it.
 */
public interface BooleanExpr {

	/**
	 * Binds this {@link Expr}'s unresolved function expr references to the functions in
	 * the given {@link FunctionLibrary}.
	 */
	void link(FunctionLibrary functions);

	/**
	 * Writes the plan description to ch. Handler failures surface as SAXException.
	 */
	void showplan(XmlContentHandler ch, QueryLanguage language) throws SAXException;

	/**
	 * Executes the XPath expression and returns the XmlSequence results as a boolean
	 * value.
	 */
	boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException;
}
