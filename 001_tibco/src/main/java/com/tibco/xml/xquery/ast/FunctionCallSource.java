/*
 * Pairs a function name with an argument expression as an ErrorSource. Both are set once by the
 * constructor and never reassigned.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ErrorSource;
import com.tibco.xml.xquery.expr.Expr;

/**
 * The source of an error raised for an argument of a function call: the function's name and the
 * argument expression.
 */
public class FunctionCallSource implements ErrorSource
{
    private final ExpandedName name;

    private final Expr expr;

    public FunctionCallSource(ExpandedName name, Expr expr)
    {
        this.name = name;
        this.expr = expr;
    }
}
