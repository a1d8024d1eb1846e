/*
 * Declares an empty interface with no methods or constants.
 */
package com.tibco.xml.xquery.expr;

public interface FunctionSignature
{
}
