/*
 * A literal expression whose fixed value is read back as an XsDouble.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.values.XsDouble;

public interface QmDoubleLiteralExpr extends QmNonaryExpr
{
    public XsDouble getLiteralValue();
}
