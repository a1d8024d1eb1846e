package com.tibco.xml.xquery.model;

/**
 * An item test expression.
 */
public interface QmItemTestExpr extends QmExpr
{
}
