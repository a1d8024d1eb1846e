/*
 * Marker interface extending ExprType, implemented by AtomicValueSerializer; it declares no
 * members.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.ExprType;

public interface AtomicValueSerializerType extends ExprType
{
}
