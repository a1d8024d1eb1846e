/*
 * Derives every conversion of a string-typed expression from the single-argument stringValue,
 * which subclasses supply. Typed and streamed results wrap that string as an XsString, using the
 * shared ZERO_LENGTH instance for an empty string. The binary forms parse it as base64 or hex
 * text. The numeric and boolean forms parse the string too, but each treats bad input in its own
 * way, as noted at each method.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.BooleanFn;

import org.xml.sax.SAXException;

/**
 * A superclass for any string-typed expression that does not override every single Expr method.<br>
 * For string-typed expressions, this class implements more methods.
 *
 */

public abstract class AbstractStringTypeExpr implements Expr {

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return typedValue(focus, context);
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		// Delegates to the streaming stringValue, so the handler receives an atom, the same as
		// from the streaming typedValue.
		stringValue(focus, context, cbh);
	}
	
	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		String str = stringValue(focus, context);
		if (str.length() != 0) {
	        return new XsString(str);
	    } else {
	        return XsString.ZERO_LENGTH;
	    }
	}
	
	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		String str = stringValue(focus, context);
		if (str.length() != 0) {
	        cbh.atom(new XsString(str));
	    } else {
	        cbh.atom(XsString.ZERO_LENGTH);
	    }
	}
	
	@Override
	public void stringValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		// Unlike the handler-based stringValue of the other typed superclasses, this emits an
		// atom, not text.
		String str = stringValue(focus, context);
		if (str.length() != 0) {
	        cbh.atom(new XsString(str));
	    } else {
	        cbh.atom(XsString.ZERO_LENGTH);
	    }
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Base64 text that fails to parse is rewrapped as ExprException.
			return XsBase64Binary.parseBase64Binary(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return XsHexBinary.parseHexBinary(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The effective boolean value always uses BooleanFn.evaluate on the text, in every mode.
		return BooleanFn.evaluate(stringValue(focus, context));
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Legacy mode accepts any text through BooleanFn.evaluate; otherwise the text must parse
		// as an xs:boolean, and unparsable text raises ExprException.
		if (context.isLegacyMode()) {
			return BooleanFn.evaluate(stringValue(focus, context));
		}
		try {
			return XsBoolean.parseBoolean(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// A string that does not parse as a double, such as "abc", yields NaN rather than an
			// error.
			return XsDouble.parseDouble(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			return Double.NaN;
		}
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Unlike doubleValue, an unparsable string here raises ExprException, so "abc" fails
			// instead of producing a number.
			return XsInt.parseInt(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}
}
