/*
 * Combines the string, numeric, boolean and int expression views into one evaluatable expression
 * whose methods each evaluate against a focus and a dynamic context. Results either come back as a
 * whole value or are streamed into an XmlSequenceHandler, and the streaming forms can also throw
 * the handler's SAXException.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * An evaluatably-capable XPath expression.
 */
public interface Expr extends StringExpr, NumericExpr, BooleanExpr, IntExpr {

	/**
	 * Binds this {@link Expr}'s unresolved function expr references to the functions in
	 * the given {@link FunctionLibrary}.
	 */
	void link(FunctionLibrary functions);

	void showplan(XmlContentHandler ch, QueryLanguage language) throws SAXException;

	XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;

	void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException;

	XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException;

	void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException;

	/**
	 * As per the <code>fn:boolean()</code> function.
	 */
	boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException;

	/**
	 * Declared to throw NullPointerException besides ExprException, as is intValue below;
	 * effectiveBooleanValue is the separate fn:boolean() conversion.
	 */
	boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException;

	double doubleValue(ExprFocus focus, ExprContext context) throws ExprException;

	String stringValue(ExprFocus focus, ExprContext context) throws ExprException;

	void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException;

	/**
	 * The two binary accessors return the result as raw bytes, for base64Binary and hexBinary
	 * respectively.
	 */
	byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException;

	byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException;

	int intValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException;
}
