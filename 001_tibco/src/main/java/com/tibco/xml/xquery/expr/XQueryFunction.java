/*
 * Describes a function's signature for static checks: its arity limits, each argument's type given
 * its position and the call's argument count, whether it uses the focus, and a result type
 * computed from the actual call.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.schema.SmSequenceType;

/**
 * The signature of a function that a FunctionResolver hands out: how many arguments it takes, the
 * type of each, whether it reads the focus, and its result type for a given call.
 */
public interface XQueryFunction
{
    int getMinArgs();

    int getArgCount();

    SmSequenceType getArgType(int index, int argCount);

    boolean isFocusDependent();

    boolean isVariadic();

    boolean acceptsArgCount(int argCount);

    SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env,
            Expr function, Expr[] args);
}
