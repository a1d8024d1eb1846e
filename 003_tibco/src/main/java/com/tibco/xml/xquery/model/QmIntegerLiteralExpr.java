/*
 * A literal expression with no operands whose value is held as an XsInteger, read and replaced by
 * its accessors.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.values.XsInteger;

public interface QmIntegerLiteralExpr extends QmNonaryExpr
{
    public XsInteger getLiteralValue();

    public void setLiteralValue(XsInteger literalValue);
}
