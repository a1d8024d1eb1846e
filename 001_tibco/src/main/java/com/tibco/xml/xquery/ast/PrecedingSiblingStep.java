/*
 * Axis step whose static type is the preceding-sibling axis of the incoming focus type.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

/**
 * "/preceding-sibling::" Step.
 */
final class PrecedingSiblingStep extends AxisBase {
    public int getWeight() { return 170; }

    /**
     * Both flags are fixed at true and do not depend on children, so any enclosing path sees this
     * step as creating new items and using position.
     */
    public boolean hasNew() { return true; }

    public boolean usesPosition() { return true; }
    
    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        return ctx.getInputType().precedingSiblingAxis();
    }

    public XPathAxis getAxis() { return XPathAxis.PRECEDING_SIBLING; }

    public PrecedingSiblingStep() {}
}
