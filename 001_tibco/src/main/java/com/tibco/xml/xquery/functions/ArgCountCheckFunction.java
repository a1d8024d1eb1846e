/*
 * Type-checks a call by loosely coercing one input type toward boolean and reporting a boolean
 * result. The input type is the first argument's type, or the context input type when no argument
 * types are given. Any coercion problems are handed to the environment as an error list, so type
 * resolution carries on instead of stopping.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.ast.ArgumentCoercion;
import com.tibco.xml.xquery.expr.ErrorList;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ArgCountCheckFunction extends OptionalLastArgFunction
{
    /**
     * Single instance built at class initialization and shared by every caller through
     * getInstance.
     */
    private static final XQueryFunction instance = new ArgCountCheckFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    public boolean acceptsArgCount(int argCount)
    {
        // Zero is the only count refused; any positive count passes, so argCount 1 or argCount 3
        // both return true.
        if (argCount == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        SmSequenceType argType;
        // With no argument types, the context input type stands in for the checked type.
        if (argTypes.length > 0)
        {
            argType = argTypes[0];
        }
        else
        {
            argType = context.getInputType();
        }

        // The check uses the chosen type, the first argument expression and the environment flags,
        // and produces an error list rather than throwing.
        ErrorList err = ArgumentCoercion.coerceArgumentLoose(argType,
                                                          StandardSequenceTypes.booleanType,
                                                          args[0],
                                                          env.getFlags());
        env.addError(err);
        // The result is boolean whether or not the coercion above recorded errors.
        return StandardSequenceTypes.booleanType;
    }

    private  ArgCountCheckFunction() {
        super(StandardSequenceTypes.booleanType, StandardSequenceTypes.nodeOrAnyChoice);
    }

}
