/*
 * Derives each value form of an expression from the one string a subclass computes in
 * stringValue(focus, context). Sequence and typed results wrap that string as a single xs:string
 * atom, and an empty string uses the shared ZERO_LENGTH instance. The binary, boolean and integer
 * forms parse the string and turn a parse failure into ExprException. doubleValue gives NaN for
 * unparsable text instead of failing.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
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
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;

import org.xml.sax.SAXException;

/**
 * Implements conversion methods for expressions whose value is computed as a string.
 */
public abstract class AbstractStringTypeExpr
implements Expr
{
	/**
	 * The sequence result is the typed value, so it is always exactly one string atom.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return typedValue(focus, context);
	}

	/**
	 * The handler receives exactly one atom, built as in the two-argument typedValue.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler contentModel) throws ExprException, SAXException {
		stringValue(focus, context, contentModel);
	}
	
	/**
	 * Example: "" gives ZERO_LENGTH and "ab" gives new XsString("ab"). Because length() is called
	 * on it, stringValue must not return null.
	 */
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		String val = stringValue(focus, context);
		if (val.length() != 0) {
			return new XsString(val);
		} else {
			return XsString.ZERO_LENGTH;
		}
	}

	public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler contentModel) throws ExprException, SAXException {
		String val = stringValue(focus, context);
		if (val.length() != 0) {
			contentModel.atom(new XsString(val));
		} else {
			contentModel.atom(XsString.ZERO_LENGTH);
		}
	}

	public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler contentModel) throws ExprException, SAXException {
		String val = stringValue(focus, context);
		if (val.length() != 0) {
			contentModel.atom(new XsString(val));
		} else {
			contentModel.atom(XsString.ZERO_LENGTH);
		}
	}
	
	/**
	 * The whole string value is parsed as base64 text, and any malformed input becomes an
	 * ExprException.
	 */
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Just ask for the binary value
			return XsBase64Binary.parseBase64Binary(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}

	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Just ask for the binary value
			return XsHexBinary.parseHexBinary(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}

	/**
	 * This always uses the effective-boolean rule on the string, whatever the mode.
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return EffectiveBoolean.toBoolean(stringValue(focus, context));
	}
	
	/**
	 * Only legacy mode uses the effective-boolean rule here. Otherwise the string must parse as an
	 * xs:boolean literal, or an ExprException is thrown.
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (context.isLegacyMode()) {
			return EffectiveBoolean.toBoolean(stringValue(focus, context));
		} else {
			try {
				return XsBoolean.parseBoolean(stringValue(focus, context));
			} catch (XmlAtomicValueParseException e) {
				throw new ExprException(e);
			}
		}
	}

	/**
	 * Example: "1.5" gives 1.5 and "abc" gives NaN. Parse errors never reach the caller.
	 */
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return XsDouble.parseDouble(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			return Double.NaN;
		}
	}

	/**
	 * Text that does not parse as an int raises ExprException rather than returning a default.
	 */
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return XsInt.parseInt(stringValue(focus, context));
		} catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}
	
	/**
	 * This is the only value a subclass must supply; the methods above derive all their results
	 * from it.
	 */
	public abstract String stringValue(ExprFocus focus, ExprContext context) throws ExprException;
	public abstract void showplan(XmlContentHandler contentHandler, QueryLanguage language) throws SAXException;
	public abstract void link(FunctionCallFactory functionFactory);
}
