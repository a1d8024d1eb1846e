/*
 * Declares the single factory method that turns a function name and its argument expressions into
 * the expression for one call.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;

/**
 * Builds the expression of a call to one function: each function class hands out one of these,
 * and the function groups use it to create the call for a name and its argument expressions.
 */
public interface FunctionCallExprConstructor {

    Expr newInstance(ExpandedName functionName, Expr[] args);
}
