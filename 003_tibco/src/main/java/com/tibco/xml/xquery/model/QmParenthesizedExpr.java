/*
 * A subtype of QmExpr for parenthesized expressions, adding no members of its own.
 */
package com.tibco.xml.xquery.model;

public interface QmParenthesizedExpr extends QmExpr
{
}
