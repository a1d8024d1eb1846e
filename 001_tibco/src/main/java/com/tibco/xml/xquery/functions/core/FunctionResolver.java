/*
 * Declares an empty FunctionResolver interface in the core package, apart from the other
 * same-named ones.
 */
package com.tibco.xml.xquery.functions.core;

public interface FunctionResolver
{
}
