/*
 * Supplies every value conversion of a double-typed expression by evaluating doubleValue, which
 * comes from the subclass, and converting the result. The sequence, typed and binary forms wrap
 * the number with XsDouble.makeDouble on each call. The boolean forms take two separate routes,
 * and the string form depends on the context's legacy mode.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.BooleanFn;

import org.xml.sax.SAXException;

/**
 * A superclass for any double-typed expression that does not override every single Expr method.<br>
 * For double-typed expressions, this class implements more methods.
 *
 */
public abstract class AbstractDoubleTypeExpr implements Expr {
	
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return XsDouble.makeDouble(doubleValue(focus, context));
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		// Streams the wrapped double through the handler's text method rather than as an atom.
		cbh.text(XsDouble.makeDouble(doubleValue(focus, context)),false);
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return XsDouble.makeDouble(doubleValue(focus, context));
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		cbh.text(XsDouble.makeDouble(doubleValue(focus, context)),false);
	}
	
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The effective boolean value goes through BooleanFn.evaluate on the raw double, while
		// booleanValue below casts an XsDouble, so a change to one path does not affect the other.
		return BooleanFn.evaluate(doubleValue(focus, context));
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		try{
			// Cast failures surface as ExprException, matching the other cast-based conversions
			// here.
			return XsDouble.makeDouble(doubleValue(focus, context)).castAsBoolean();
		}
		catch(XmlAtomicValueCastException e){
			throw new ExprException(e);
		}
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		try{
			// Conversion to int goes through the XsDouble cast rather than a Java (int) narrowing,
			// so castAsInt decides how out-of-range or NaN values are handled.
			return XsDouble.makeDouble(doubleValue(focus, context)).castAsInt();
		}
		catch(XmlAtomicValueCastException e){
			throw new ExprException(e);
		}
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		double d = doubleValue(focus, context);
		// Legacy mode formats with the XPath 1.0 serializer; otherwise the xs:double canonical
		// form is used, so one number can print differently between modes.
		if (context.isLegacyMode()) {
			return XPath10Serializer.getInstance().formatDouble(d);
		}
		return XsDouble.canonicalForm(d);
	}

	@Override
	public void stringValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		cbh.text(stringValue(focus, context),false);
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try{
			// The binary forms reuse the XsDouble cast path with the same exception wrapping.
			return XsDouble.makeDouble(doubleValue(focus, context)).castAsHexBinary();
		}
		catch(XmlAtomicValueCastException e){
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try{
			return XsDouble.makeDouble(doubleValue(focus, context)).castAsBase64Binary();
		}
		catch(XmlAtomicValueCastException e){
			throw new ExprException(e);
		}
	}
}
