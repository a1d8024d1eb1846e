/*
 * An item test subtype for text nodes, declaring no members of its own.
 */
package com.tibco.xml.xquery.model;

public interface QmTextNodeTestExpr extends QmItemTestExpr
{
}
