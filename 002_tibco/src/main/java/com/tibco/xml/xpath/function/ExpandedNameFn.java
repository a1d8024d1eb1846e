/*
 * Evaluates a two-argument call into an ExpandedName. Both arguments are evaluated as strings, in
 * order, and passed unchanged to ExpandedName.makeName. The name it builds is returned directly as
 * the result sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Builds an expanded name from a namespace and a local name.
 * 
 */
class ExpandedNameFn extends FunctionCallBase {
	/**
	 * Constructor for use by FunctionCallExpression
	 */
	private ExpandedNameFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Return a constructor which can be used to instanciate FunctionCallExprs using this function.
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new ExpandedNameFn(functionName, arguments);
			}
		};
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		// Any other argument count fails at evaluation time with a two-argument error.
		if (arguments.length == 2) {
			String namespaceLookupPrefix;
			try {
				// Whatever the variable name says, this string goes straight in as makeName's
				// first argument, and no prefix lookup happens here.
				namespaceLookupPrefix = arguments[0].stringValue(focus, data);
			} catch (ExprException e) {
				// Failures are rewrapped with the argument index so the message points at argument
				// 0 or 1.
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
			String localName;
			try {
				localName = arguments[1].stringValue(focus, data);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
			}
			return ExpandedName.makeName(namespaceLookupPrefix, localName);
		}
		else {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}
	}
}
