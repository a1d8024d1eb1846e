/*
 * Shared base for functions whose resolved type is always double. It passes a double, a repeating
 * double and a string type to OptionalLastArgFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.ast.ArgumentCoercion;

abstract class AbstractAggregateFunction extends OptionalLastArgFunction {

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        // The occurrence check on the first argument runs only in typed mode, and untyped callers
        // get no error from it. Both argTypes and args must hold at least one entry.
        if (env.getFlags().isTyped()) {
            env.addError(ArgumentCoercion.convertSingleOccurrence(argTypes[0], args[0]));
        }
        return StandardSequenceTypes.doubleType;
    }

    AbstractAggregateFunction() {
        super(StandardSequenceTypes.doubleType, StandardSequenceTypes.repeatingDouble, StandardSequenceTypes.stringType);
    }

}
