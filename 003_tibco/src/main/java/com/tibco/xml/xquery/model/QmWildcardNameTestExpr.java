/*
 * An item test subtype for wildcard names, declaring no members of its own.
 */
package com.tibco.xml.xquery.model;

public interface QmWildcardNameTestExpr extends QmItemTestExpr
{
}
