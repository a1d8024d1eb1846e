/*
 * Supplies one shared function object whose return type is read from the analysis context rather
 * than fixed. Its superclass is built from repeatingNode alone.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BytePassThroughFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new BytePassThroughFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        // Argument types and expressions are ignored: the same call resolves to whatever item type
        // the context currently reports, so different contexts yield different results.
        return context.getItemType();
    }

    private  BytePassThroughFunction() {
        super(StandardSequenceTypes.repeatingNode);
    }
}
