/*
 * Implements number. execute delegates to evaluateNumber, which converts either the context item
 * or the single argument's sequence to an XsNumber through NumberConverter. Both paths use the
 * context's load configuration and legacy-mode flag. More than one argument raises
 * ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

class NumberFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NumberFunction(name, args);
			}
		};
	}

	private NumberFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// A successful call returns one XsNumber, which serves directly as the result sequence.
		return evaluateNumber(focus, context);
	}

	//-----------------------------------------------------------------
	// number
	//-----------------------------------------------------------------
	private final XsNumber evaluateNumber(ExprFocus focus, ExprContext context) throws ExprException {
		// Arity
		if (m_args.length == 0) {
			// With no argument the context item is converted, as by number(.); with no context item
			// the result is NaN.
			XmlItem item = focus.getContextItem();
			return item == null ? XsDouble.NaN : NumberConverter.toNumber(item, context.getLoadConfig(), context.isLegacyMode());
		}
		else if (m_args.length == 1) {
			// The whole argument sequence goes to the converter, so NumberConverter, not this
			// method, decides how empty or multi-item sequences convert.
			XmlSequence seq = ArgExec.execute(m_args, 0, focus, context, m_name);
			XsNumber value = NumberConverter.toNumber(seq, context.getLoadConfig(), context.isLegacyMode());
			return value;
		}
		else {
			throw new ZeroOrOneArgError(m_name);
		}
	}
}
