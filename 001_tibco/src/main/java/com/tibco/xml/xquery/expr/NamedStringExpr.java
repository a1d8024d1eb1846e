/*
 * Expression node pairing an ExpandedName with a StringExpr value, each read and replaced
 * independently.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedStringExpr extends ExprNode {

    public ExpandedName getName();

    public void setName(final ExpandedName value);

    public StringExpr getStringValue();

    public void setStringValue(final StringExpr value);

}
