package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.values.XsString;

/**
 * An Expr which has a string literal value.
 */
public interface QmStringLiteralExpr extends QmNonaryExpr
{
    /**
     * @return the literalValue of this string literal Expr
     */
    public XsString getLiteralValue();

    /**
     * @param literalValue the literalValue of this string literal Expr
     */
    public void setLiteralValue(XsString literalValue);
}
