/*
 * A literal expression whose fixed value is returned as an XsDecimal.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.values.XsDecimal;

public interface QmDecimalLiteralExpr extends QmNonaryExpr
{
    public XsDecimal getLiteralValue();
}
