/*
 * Adds nothing to QmItemTestExpr; the interface type itself is the distinguishing mark.
 */
package com.tibco.xml.xquery.model;

public interface QmAnyNodeTestExpr extends QmItemTestExpr
{
}
