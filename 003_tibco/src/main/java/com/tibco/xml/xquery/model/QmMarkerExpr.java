package com.tibco.xml.xquery.model;

/**
 * Interface for an expression like a StringLiteralExpr, that has and exposes
 * a string value, but does not and cannot guarantee how that is formatted so
 * is formatted in some context specific way.
 */
public interface QmMarkerExpr extends QmExpr
{
    /**
     * The raw string value, without any formatting applied.
     */
    public String getStringValue();
}
