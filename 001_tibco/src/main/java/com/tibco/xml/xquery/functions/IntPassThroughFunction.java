/*
 * Supplies one shared function object whose return type comes from the context's current group
 * rather than from its arguments. Its superclass is built from repeatingNodeOrAny alone.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IntPassThroughFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new IntPassThroughFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        // Argument types and expressions are ignored, so the result changes with the context's
        // current group rather than with the call.
        return context.getCurrentGroup();
    }

    private  IntPassThroughFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny);
    }
}
