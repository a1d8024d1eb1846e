package com.tibco.xml.xquery.model;

/**
 * The empty sequence, "()".
 */
public interface QmEmptySequenceExpr extends QmNonaryExpr
{
}
