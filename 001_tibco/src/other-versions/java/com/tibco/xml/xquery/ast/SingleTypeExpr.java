/*
 * An axis step over the given axis whose node is always a new DefaultStepNode.
 */
package com.tibco.xml.xquery.ast;

final class SingleTypeExpr extends AxisStep
        implements com.tibco.xml.xquery.expr.SingleStepExpr {

    public SingleTypeExpr(com.tibco.xml.xquery.XPathAxis axis) {
        super(axis, new DefaultStepNode());
    }
}
