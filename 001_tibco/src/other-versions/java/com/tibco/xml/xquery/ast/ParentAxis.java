/*
 * Parent-axis step whose static type is AxisSimplifier.parentAxis applied to the context's input
 * type. It reports true for both hasNew and usesPosition, unlike the attribute axis.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.AxisSimplifier;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

/**
 * The <b>parent</b> axis evaluator.
 */
final class ParentAxis extends AxisBase {

    
    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        return AxisSimplifier.parentAxis(context.getInputType());
    }


    public int getWeight() {
        return 159;
    }


    public boolean hasNew() {
        return true;
    }


    public boolean usesPosition() {
        return true;
    }


    public XPathAxis getAxis() {
        return XPathAxis.PARENT;
    }

    public ParentAxis() {
    }

}
