/*
 * Adds no methods to QmItemTestExpr; implementers are told apart by this type alone.
 */
package com.tibco.xml.xquery.model;

public interface QmAnyItemTestExpr extends QmItemTestExpr
{
}
