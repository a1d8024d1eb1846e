/*
 * Supplies one shared function object whose resolved return type is always integerType, whatever
 * argument types, context or argument expressions the caller passes. Its superclass is constructed
 * with integerType followed by anySimpleType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IntegerFunction extends SignatureFunction
{
    /**
     * Created once at class initialization; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static final XQueryFunction instance = new IntegerFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        return StandardSequenceTypes.integerType;
    }

    private  IntegerFunction() {
        super(StandardSequenceTypes.integerType, StandardSequenceTypes.anySimpleType);
    }
}
