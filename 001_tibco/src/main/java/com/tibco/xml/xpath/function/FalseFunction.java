/*
 * Implements false() as a constant expression that implements Expr directly instead of extending
 * AbstractFunction, so it has no argument array. Each evaluation method returns the false value in
 * the form its caller asks for: XsBoolean.FALSE as a sequence, typed value or streamed atom, false
 * as a boolean, 0 as a number, and "false" as a string. Only the two binary conversions can fail,
 * and they rethrow as InvalidCastException tagged with the stored function name.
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
import com.tibco.xml.xquery.error.InvalidCastException;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * XQuery/XPath false() function.
 */
final class FalseFunction implements Expr {
	/**
	 * Each call returns a new anonymous constructor whose newInstance drops the argument
	 * expressions, so any arguments written in a false() call are never evaluated or checked.
	 */
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initFalse();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new FalseFunction(name);
			}

			private final void initFalse() {}
		};
	}

	/**
	 * Private constructor.
	 * To construct, use {@link #constructor}.
	 */
	private FalseFunction(ExpandedName name) {
		this.name = name;
	}

	/**
	 * Kept only to name this function in the InvalidCastException raised by the binary
	 * conversions.
	 */
	private final ExpandedName name;

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) {
		return false;
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context) {
		return false;
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return XsBoolean.FALSE;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler seqHandler) throws SAXException {
		// The streaming form pushes exactly one atom to the handler, and any SAXException from the
		// handler propagates to the caller.
		seqHandler.atom(XsBoolean.FALSE);
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#typedValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
		return XsBoolean.FALSE;
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#typedValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler seqHandler) throws SAXException {
		seqHandler.atom(XsBoolean.FALSE);
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#doubleValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public double doubleValue(ExprFocus focus, ExprContext context) {
		// Matches the numeric value of false, so number(false()) gives 0 and int conversion gives
		// 0 as well.
		return 0;
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#intValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public int intValue(ExprFocus focus, ExprContext context) {
		return 0;
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public String stringValue(ExprFocus focus, ExprContext context) {
		// The lexical form of xs:boolean false, consistent with the atom produced by execute.
		return "false";
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler seqHandler) throws SAXException {
		// Streams a new XsString on each call, unlike the shared XsBoolean.FALSE constant used by
		// the sequence forms.
		seqHandler.atom(new XsString("false"));
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#base64BinaryValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Delegates to the boolean's own cast, and a cast failure becomes InvalidCastException
			// naming this function.
			return XsBoolean.FALSE.castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new InvalidCastException(name, e);
		}
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#hexBinaryValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Follows the same pattern as base64BinaryValue, using the hex cast instead.
			return XsBoolean.FALSE.castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new InvalidCastException(name, e);
		}
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functionCallFactory) {
		// No sub-expressions, so nothing to link.
	}

	/**
	 * 
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler handler, ExprPlanFormat queryExprLanguageType) {
	}

}
