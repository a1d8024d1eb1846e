/*
 * Joins the results of two or more operand expressions, in operand order. link and showplan
 * recurse into each operand. execute streams every operand into one sequence handler, typedValue
 * joins their typed values, and stringValue joins their string values with no separator. The
 * binary, boolean and numeric values are all worked out from the joined typed value by library
 * functions, using the context's load configuration and legacy mode.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.impl.BooleanFn;
import com.tibco.xml.xquery.impl.CoerceToBase64Binary;
import com.tibco.xml.xquery.impl.CoerceToHexBinary;
import com.tibco.xml.xquery.impl.NumberFn;
import com.tibco.xml.xquery.impl.TypedValueBuffer;

import org.xml.sax.SAXException;

/**
 * <p>An implicit sequence operator between multiple
 * <code>Expr</code> instances.</p>
 */
final class SequenceExpr extends XmlSequenceExpr {

	/** immutable store of operands */
	private final Expr[] operands;

	/**
	 * <p>Constructor.</p>
	 */
	public SequenceExpr(Expr[] operands) {
		super();
		// The array is kept by reference, so the caller must not change it afterwards.
		if (operands == null) {
			throw new NullPointerException();
		}
		// Only arrays of two or more operands are accepted. For example, length 3 is stored, while
		// length 1 or 0 throws IllegalArgumentException.
		if (operands.length > 1) {
			this.operands = operands;
		} else if (operands.length == 1) {
			throw new IllegalArgumentException();
		} else {
			throw new IllegalArgumentException();
		}
	}

	//
	// Abstract:Expr methods
	//

	public void link(ExprLinkContext ctx) {
		Expr[] o = operands;
		for (int i = 0; i < o.length; i++) {
			if (o[i] != null) {
				o[i].link(ctx);
			}
		}
	}

	public void showplan(XmlContentHandler destination, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			ExpandedName oen = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			destination.startElement(oen, null, XSDL.UNTYPED_ANY);
			try {
				for (int i = 0, count = operands.length; i < count; i++) {
					if (operands[i] != null) {
						operands[i].showplan(destination, format);
					}
				}
			} finally {
				destination.endElement(oen, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	//
	// Method:XmlSequenceExpr
	//

	public XmlSequence execute(ExprFocus focus, ExprContext ctx) throws ExprException {
		try {
			if (operands.length == 0) {
				return ItemSequence.EMPTY;
			} else if (1 == operands.length) {
				return operands[0].execute(focus, ctx);
			} else {
				// A builder from the context's factory collects the events of every operand into
				// one sequence.
				XmlSequenceBuilder sb = ctx.getSequenceBuilderFactory().newSequenceBuilder();
				this.execute(focus, ctx, sb.getSequenceHandler());
				return sb.getSequence();
			}
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	}

	/**
	 * Execute the node set which this <code>Expr</code> represents.
	 * Deliver the node set to the supplied <code>XmlSequenceHandler</code>.
	 * Any errors are signalled to the {@link SAXException} or the {@link ExprException}.
	 * @param focus the dynamic context
	 * @param ctx  the evaluation context
	 */
	public void execute(ExprFocus focus, ExprContext ctx, XmlSequenceHandler sh) throws ExprException, SAXException {
		// Each operand writes straight to the same handler in order, so no intermediate sequences
		// are built.
		for (int i = 0, count = operands.length; i < count; i++) {
			operands[i].execute(focus, ctx, sh);
		}
	}

	public XmlTypedValue typedValue(ExprFocus focus, ExprContext ctx) throws com.tibco.xml.xquery.ExprException {
		if (operands.length == 0) {
			return AtomSequence.EMPTY;
		} else if (1 == operands.length) {
			return operands[0].typedValue(focus, ctx);
		} else {
			// The buffer appends the typed values of all operands in order, giving one flat typed
			// value.
			TypedValueBuffer tvb = new TypedValueBuffer();
			for (int i = 0; i < operands.length; i++) {
				tvb.append(operands[i].typedValue(focus, ctx));
			}
			return tvb.toTypedValue();
		}
	}

	public void typedValue(ExprFocus focus, ExprContext ctx, XmlSequenceHandler sh) throws ExprException, SAXException {
		if (operands.length == 0) {
			return;
		} else if (1 == operands.length) {
			operands[0].typedValue(focus, ctx, sh);
		} else {
			for (int i = 0; i < operands.length; i++) {
				operands[i].typedValue(focus, ctx, sh);
			}
			return;
		}
	}

	public String stringValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		if (operands.length == 0) {
			if (ctx.isLegacyMode()) {
				return "";
			} else {
				return null;
			}
		} else if (1 == operands.length) {
			return operands[0].stringValue(focus, ctx);
		} else {
			// The string values are joined with no separator, so operands giving "a" and "b" yield
			// "ab".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < operands.length; i++) {
				sb.append(operands[i].stringValue(focus, ctx));
			}
			return sb.toString();
		}
	}

	public void stringValue(ExprFocus focus, ExprContext ctx, XmlSequenceHandler handler) throws ExprException, SAXException {
		// The whole joined string goes out as one text event with output escaping left on.
		handler.text(this.stringValue(focus, ctx), false);
	}

	public byte[] base64BinaryValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		return CoerceToBase64Binary.evaluate(this.typedValue(focus, ctx), ctx.getLoadConfig(), ctx.isLegacyMode());
	}

	public byte[] hexBinaryValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		return CoerceToHexBinary.evaluate(this.typedValue(focus, ctx), ctx.getLoadConfig(), ctx.isLegacyMode());
	}

	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		// Both boolean forms use the same effective-boolean rule on the joined typed value.
		return BooleanFn.evaluate(this.typedValue(focus, ctx));
	}

	public boolean booleanValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		return BooleanFn.evaluate(this.typedValue(focus, ctx));
	}

	public double doubleValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		// The joined typed value is converted to a number and then cast to double.
		return NumberFn.evaluate(this.typedValue(focus, ctx), ctx.getLoadConfig(), ctx.isLegacyMode()).castAsDouble();
	}

	public int intValue(ExprFocus focus, ExprContext ctx) throws ExprException {
		try {
			// The cast to int can fail, and the cast exception is rethrown as ExprException to fit
			// the Expr contract.
			return NumberFn.evaluate(this.typedValue(focus, ctx),ctx.getLoadConfig(), ctx.isLegacyMode()).castAsInt();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

}
