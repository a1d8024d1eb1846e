/*
 * Marker interface extending ExprType that declares no members of its own.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.ExprType;

public interface FilterSerializerType extends ExprType
{

}
