/*
 * Implements XQueryFunction directly, describing a variadic function of at least one argument. The
 * type of its first argument depends on the total argument count, and its return type never
 * depends on the arguments.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class VariadicFunction implements XQueryFunction {
    private VariadicFunction() {
    }

    private static final XQueryFunction instance = new VariadicFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    @Override
    public int getMinArgs() {
        return 1;
    }

    @Override
    public int getArgCount() {
        return 2;
    }

    /**
     * With exactly two arguments, position 0 is numeric union and every other position is
     * repeating node-or-any. With any other count, every position is repeating node-or-any; for
     * example, count 3 at position 0 gives node-or-any.
     */
    @Override
    public SmSequenceType getArgType(int argPosition, int argCount) {
        if (argCount == 2) {
            if (argPosition == 0) {
                return StandardSequenceTypes.numericUnionType;
            } else {
                return StandardSequenceTypes.repeatingNodeOrAny;
            }
        } else {            
            return StandardSequenceTypes.repeatingNodeOrAny;
        }
    }

    @Override
    public boolean isFocusDependent() {
        return false;
    }

    @Override
    public boolean isVariadic() {
        return true;
    }

    /**
     * The parameter is tested only against zero: 0 gives false, and any other value, including a
     * negative one, gives true.
     */
    @Override
    public boolean acceptsArgCount(int argPosition) {
        if (argPosition == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always optional node-or-any, whatever the arguments, so even a numeric first argument does
     * not narrow it.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.optionalNodeOrAny;
    }
}
