/*
 * Marker interface with no members, so implementing it adds no obligations.
 */
package com.tibco.xml.xquery.typing;

public interface FunctionTypeInfo
{
}
