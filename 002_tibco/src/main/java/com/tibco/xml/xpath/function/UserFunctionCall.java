/*
 * Implements calls to functions resolved at run time by the evaluation context. Every argument is
 * evaluated into a sequence, and the array is passed with the function name to the context's
 * invoke.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Evaluates all arguments and invokes the named function through the context.
 */
class UserFunctionCall extends FunctionCallBase {

	private UserFunctionCall(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new UserFunctionCall(functionName, arguments);
            }
        };
    }
	
	/**
	 * Reports false, so the call is treated as non-deterministic; its result depends on whatever
	 * invoke does.
	 */
	public boolean isDeterministic() {
		return false;
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence[] argumentValues = new XmlSequence[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			// Arguments run left to right. Unlike the other functions here, their errors propagate
			// without being rewrapped with an argument index.
			argumentValues[i] = arguments[i].execute(focus, context);
		}
		return context.invoke(functionName, argumentValues);
	}

}
