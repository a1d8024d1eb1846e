/*
 * Implements an exclusive-or function: exactly two arguments are each evaluated as booleans, and
 * the result is true when they differ; any other argument count raises
 * FunctionCallExceptionRequiresTwoArgs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Xor function.
 */
final class BooleanXor extends AbstractFunctionExpr {
	
	/**
	 * Private, so instances are made only through the constructor object that getConstructor
	 * returns.
	 */
	private BooleanXor(ExpandedName name, Expr[] args) {
		super(name, args);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new BooleanXor(name, args);
            }
        };
    }

	/**
	 * Both boolean views give the same answer because they share toXmlBoolean.
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return toXmlBoolean(focus, context);
	}
	
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return toXmlBoolean(focus, context);
	}
	
	private boolean toXmlBoolean(ExprFocus focus, ExprContext context) throws ExprException {
		if(args.length == 2) {
			boolean b1 = FunctionArgs.evalBoolean(args, 0, focus, context, name);
			boolean b2 = FunctionArgs.evalBoolean(args, 1, focus, context, name);
			
			// Same as b1 != b2: true with false gives true, and true with true gives false.
			return b1 ? !b2 : b2;
		}
		throw new FunctionCallExceptionRequiresTwoArgs(name);
	}
}
