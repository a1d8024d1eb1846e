/*
 * Self-axis step whose static type is AxisSimplifier.selfAxis of the context's input type. It
 * reports true for hasNew and usesPosition and takes its empty child list from AxisBase.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.AxisSimplifier;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

final class SelfAxis extends AxisBase {

    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        return AxisSimplifier.selfAxis(context.getInputType());
    }

    public int getWeight() {
        return 165;
    }

    public XPathAxis getAxis() {
        return XPathAxis.SELF;
    }

    public boolean hasNew() {
        return true;
    }

    public boolean usesPosition() {
        return true;
    }

    public SelfAxis() {
    }

}
