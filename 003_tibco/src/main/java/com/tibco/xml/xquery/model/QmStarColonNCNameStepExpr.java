/*
 * A step expression that also exposes a local name string, read-only here.
 */
package com.tibco.xml.xquery.model;

public interface QmStarColonNCNameStepExpr extends QmStepExpr
{
    public String getLocalName();
}
