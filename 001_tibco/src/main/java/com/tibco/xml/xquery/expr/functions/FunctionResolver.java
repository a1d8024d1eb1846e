/*
 * Declares an empty FunctionResolver interface, separate from the same-named ones in other
 * packages.
 */
package com.tibco.xml.xquery.expr.functions;

public interface FunctionResolver
{
}
