/*
 * Reports whether its single argument evaluates to a non-empty sequence. Execute returns the
 * answer as an XsBoolean item, and the two boolean-value methods return it as a Java boolean
 * through toXmlBoolean. Only emptiness is tested, so a sequence holding the single boolean false
 * still gives true.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Tests whether a sequence is empty or not, for use in if statements, etc.
 */
final class BooleanFn2 extends AbstractFunctionExpr {
	private BooleanFn2(ExpandedName name, Expr[] args) {
		super(name, args);
	}
	
	/**
	 * Constructor for use by FunctionCallExpression
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new BooleanFn2(name, args);
			}
		};
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		if (args.length == 1) {
			XmlSequence arg1;
			try {
				// Argument errors are rewrapped with index 0 and the function name so the caller
				// sees which argument failed.
				arg1 = args[0].execute(focus, data);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, name, e);
			}
			// Returns the shared XsBoolean constants rather than new objects.
			return arg1.isEmpty() ? XsBoolean.FALSE : XsBoolean.TRUE;
		}
		else {
			throw new FunctionCallExceptionRequiresOneArg(name);
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(ExprFocus, ExprContext)
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext data) throws ExprException {
		// Both boolean paths bypass execute, so they neither check the argument count nor rewrap
		// argument errors.
		return toXmlBoolean(focus, data);
	}
	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(ExprFocus, ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext data) throws ExprException {
		return toXmlBoolean(focus, data);
	}
	
	/**
	 * True when the first argument evaluates to a non-empty sequence.
	 */
	public boolean toXmlBoolean(ExprFocus focus, ExprContext data) throws ExprException {
		// Evaluates argument 0 directly, and an ExprException propagates unchanged.
		XmlSequence arg1 = args[0].execute(focus, data);
		return !arg1.isEmpty(); 
	}
}
