/*
 * A step expression subtype with no members beyond those of QmStepExpr.
 */
package com.tibco.xml.xquery.model;

public interface QmStarStepExpr extends QmStepExpr
{
}
