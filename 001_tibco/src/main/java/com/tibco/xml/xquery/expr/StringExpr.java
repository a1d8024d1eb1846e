package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.values.XsString;

/**
 * An Expression interface with a String payload.
 */
public interface StringExpr extends ExprLeaf {

    /**
     * The only expression type ExprHandlers.dispatch accepts.
     */
    public XsString getString();

    public void setString(XsString string);

}
