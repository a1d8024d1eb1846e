package com.tibco.xml.xquery.expr;

import com.tibco.xml.xquery.XPathAxis;

/**
 * An Expression interface as a payload carrier.
 */
public interface ExprCarrier extends Expr {

    /**
     * NamedExpr extends this and adds a label.
     */
    public XPathAxis getPayload();

    public void setPayload(final XPathAxis payload);

    public ExprNode getNode();

    public void setNode(ExprNode node);

}
