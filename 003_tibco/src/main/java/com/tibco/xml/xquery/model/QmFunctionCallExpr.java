package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * An Expr which calls a function.
 */
public interface QmFunctionCallExpr extends QmExpr
{
    /** @return the function name of this function call Expr */
    ExpandedName getName();

    /** @param functionName the function name of this function call Expr */
    void setName(ExpandedName functionName);
}
