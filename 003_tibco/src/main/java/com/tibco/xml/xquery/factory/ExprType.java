/*
 * Declares no methods, so it serves purely as a type to refer to.
 */
package com.tibco.xml.xquery.factory;

public interface ExprType
{
}
