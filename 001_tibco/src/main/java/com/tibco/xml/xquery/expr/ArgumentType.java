package com.tibco.xml.xquery.expr;

/**
 * An expression of a function call, or one of its arguments, as handed to
 * XQueryFunction.resolveReturnType.
 */
public interface ArgumentType
{
}
