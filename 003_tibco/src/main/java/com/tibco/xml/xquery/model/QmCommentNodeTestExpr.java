/*
 * Adds no methods to QmItemTestExpr; only the type distinguishes it.
 */
package com.tibco.xml.xquery.model;

public interface QmCommentNodeTestExpr extends QmItemTestExpr
{
}
