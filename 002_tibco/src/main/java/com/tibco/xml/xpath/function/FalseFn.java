/*
 * Implements the constant false() call directly on Expr, without a function base class. Every
 * evaluation method returns a fixed value and never looks at the focus or the context. Typed and
 * sequence results are the shared XsBoolean.FALSE, the numeric forms are 0 and the string forms
 * are "false". The streaming overloads push one atom to the handler instead of returning a value.
 * Binary casts are delegated to XsBoolean.FALSE, and the stored name serves only to label their
 * failures.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.exceptions.FoExceptionInvalidValueForCast;

import org.xml.sax.SAXException;

final class FalseFn implements Expr {
	/**
	 * Kept only so cast errors can name the function.
	 */
	private final ExpandedName name;
	private FalseFn(ExpandedName name) {
		this.name = name;
	}

	/**
	 * Constructor for use by FunctionCallExpression
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				// The arguments are dropped here, so they are never evaluated and their count is
				// never checked.
				return new FalseFn(functionName);
			}
		};
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(ExprFocus, ExprContext)
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext data) {
		// Both boolean methods answer false without evaluating anything, so they cannot throw.
		return false;
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(ExprFocus, ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext data) {
		return false;
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext data) {
		return XsBoolean.FALSE;
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext, XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext data, XmlSequenceHandler sequenceHandler) throws SAXException {
		// Pushes exactly one atom, and a SAXException from the handler propagates unchanged.
		sequenceHandler.atom(XsBoolean.FALSE);
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#typedValue(ExprFocus, ExprContext)
	 */
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext data) {
		return XsBoolean.FALSE;
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#typedValue(ExprFocus, ExprContext, XmlSequenceHandler)
	 */
	public void typedValue(ExprFocus focus, ExprContext data, XmlSequenceHandler sequenceHandler) throws SAXException {
		sequenceHandler.atom(XsBoolean.FALSE);
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#doubleValue(ExprFocus, ExprContext)
	 */
	public double doubleValue(ExprFocus focus, ExprContext data) {
		// This is the numeric value of false, so the result is 0 rather than NaN.
		return 0;
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#intValue(ExprFocus, ExprContext)
	 */
	public int intValue(ExprFocus focus, ExprContext data) {
		return 0;
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext)
	 */
	public String stringValue(ExprFocus focus, ExprContext data) {
		return "false";
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext, XmlSequenceHandler)
	 */
	public void stringValue(ExprFocus focus, ExprContext data, XmlSequenceHandler sequenceHandler) throws SAXException {
		// The handler receives an XsString atom, whereas stringValue returns a plain Java string.
		sequenceHandler.atom(new XsString("false"));
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#hexBinaryValue(ExprFocus, ExprContext)
	 */
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext data) throws ExprException {
		try {
			// Any cast failure becomes FoExceptionInvalidValueForCast labelled with this
			// function's name.
			return XsBoolean.FALSE.castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new FoExceptionInvalidValueForCast(name, e);
		}
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#base64BinaryValue(ExprFocus, ExprContext)
	 */
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext data) throws ExprException {
		try {
			// Failures are wrapped the same way as in the hex-binary cast.
			return XsBoolean.FALSE.castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new FoExceptionInvalidValueForCast(name, e);
		}
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(XmlContentHandler, ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler out, ExprPlanFormat format) {
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#link(ExprLinkContext)
	 */
	public void link(ExprLinkContext context) {
	}
}
