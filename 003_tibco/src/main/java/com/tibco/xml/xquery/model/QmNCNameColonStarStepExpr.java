/*
 * A step expression that also exposes a namespace URI string, read-only here.
 */
package com.tibco.xml.xquery.model;

public interface QmNCNameColonStarStepExpr extends QmStepExpr
{
    public String getNamespaceURI();
}
