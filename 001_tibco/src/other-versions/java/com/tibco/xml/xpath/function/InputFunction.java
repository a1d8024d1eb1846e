/*
 * Evaluates a zero-argument function whose result is the sequence supplied by the expression
 * context's inputFunction. The factory returned by constructor() is the only way to build an
 * instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

class InputFunction extends AbstractFunction {

	private InputFunction(final ExpandedName name, final Expr[] args) {
		super(name, args);
	}
	
	/**
	 * Generates the factory for creating expressions of this function.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(final ExpandedName name, final Expr[] args) {
				return new InputFunction(name, args);
			}
		};
	}

	public XmlSequence execute(final ExprFocus focus, final ExprContext context)
			throws ExprException {
		if (m_args.length == 0) {
			// The sequence comes from the context unchanged; this class neither evaluates nor
			// filters it.
			return context.inputFunction();
		} else {
			// Arity is checked on each call, so any argument fails at evaluation time with
			// FunctionCallException.
			throw new FunctionCallException(m_name.getLocalName()
					+ "() requires no arguments.");
		}
	}
}
