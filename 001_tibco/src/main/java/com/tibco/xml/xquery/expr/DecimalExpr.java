/*
 * Expression leaf holding an XsDecimal value that callers can read and replace.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.values.XsDecimal;

public interface DecimalExpr extends ExprLeaf {

    public XsDecimal getDecimal();

    public void setDecimal(final XsDecimal d);

}
