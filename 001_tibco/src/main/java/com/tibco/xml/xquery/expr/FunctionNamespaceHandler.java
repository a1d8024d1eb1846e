/*
 * Looks up the functions of a single namespace URI by local name.
 */
package com.tibco.xml.xquery.expr;

/**
 * Supplies the functions of one namespace, by local name.
 */
public interface FunctionNamespaceHandler
{
    String getNamespaceURI();

    XQueryFunction getFunction(String localName);
}
