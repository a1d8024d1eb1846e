package com.tibco.xml.xquery.model;

/**
 * An Expr with no operands.
 * This is a tag interface to assist in applying type rules.
 */
public interface QmNonaryExpr extends QmExpr
{
}
