/*
 * Singleton function descriptor whose every answer is fixed. It reports one argument with a
 * minimum of one, no focus dependence, no variadic form, and a double result. getArgType gives
 * null for any index, and acceptsArgCount returns false for every count.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

class ConstantFunction implements XQueryFunction {

    private static final XQueryFunction INSTANCE = new ConstantFunction();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#getMinArgs()
     */
    public int getMinArgs() {
        return 1;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#getArgCount()
     */
    public int getArgCount() {
        return 1;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#getArgType(int, int)
     */
    public SmSequenceType getArgType(int index, int argCount) {
        // Null for every index and count, so there is no declared argument type to coerce against.
        return null;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#isFocusDependent()
     */
    public boolean isFocusDependent() {
        return false;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#isVariadic()
     */
    public boolean isVariadic() {
        return false;
    }

    /**
     * @see com.tibco.xml.xquery.expr.XQueryFunction#acceptsArgCount(int)
     */
    public boolean acceptsArgCount(int argCount) {
        // Returns false for every count, including 1, the value that getArgCount and getMinArgs
        // report.
        return false;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        // Ignores all parameters, so the result is the double type even when the type or argument
        // arrays are empty or null.
        return StandardSequenceTypes.doubleType;
    }

}
