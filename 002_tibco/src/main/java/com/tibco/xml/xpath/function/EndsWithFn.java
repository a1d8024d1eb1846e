/*
 * Tests whether the string value of the first argument ends with that of the second, and leaves
 * the comparison itself to XmlString.endsWith.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlString;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoOrThreeArgs;

/**
 * Implement the fn:ends-with() function.
 */
class EndsWithFn extends FunctionCallBase {

    private EndsWithFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new EndsWithFn(functionName, args);
            }
        };
    }

    /**
     * Each operand is reduced with stringValue and wrapped with XsString.newXmlString before the
     * comparison. An evaluation failure is reported with that operand's zero-based position.
     */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        if (arguments.length == 2) {
        	XmlString str1;
            try {
				str1 = XsString.newXmlString(arguments[0].stringValue(f, c));
			} catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
        	XmlString str2;
			try {
				str2 = XsString.newXmlString(arguments[1].stringValue(f, c));
			} catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
			}
            // The value returned by endsWith is used directly as the function's result.
            return str1.endsWith(str2);
        } else if (arguments.length == 3) {
            // collation argument is not supported
            throw new java.lang.UnsupportedOperationException(functionName.getLocalName()+"(operand1, operand2, collationLiteral)");
        } else {
            // Two and three are the only counts accepted at all. With three, the call still fails,
            // but with an UnsupportedOperationException whose message names the function. Any
            // other count gets this arity error.
            throw new FunctionCallExceptionRequiresTwoOrThreeArgs(functionName);
        }
    }

}
