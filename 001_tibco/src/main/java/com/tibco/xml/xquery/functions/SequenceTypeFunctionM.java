/*
 * Singleton function built on SignatureFunction from a boolean type and a repeating node-or-any
 * type. Its resolveReturnType checks the first argument's occurrence and then always reports the
 * boolean type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;
import com.tibco.xml.xquery.ast.ArgumentCoercion;

final class SequenceTypeFunctionM extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionM();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        // This check runs on every call, not only in typed mode as in AbstractAggregateFunction.
        // It needs at least one entry in argTypes and in args, and passes false as the third
        // coercion argument.
        env.addError(ArgumentCoercion.convertRequiredOccurrence(argTypes[0], args[0], false));
        return StandardSequenceTypes.booleanType;
    }

    private SequenceTypeFunctionM() {
        super(StandardSequenceTypes.booleanType, StandardSequenceTypes.repeatingNodeOrAny);
    }

}
