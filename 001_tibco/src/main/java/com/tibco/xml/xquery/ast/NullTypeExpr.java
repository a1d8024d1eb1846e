/*
 * A step over the ancestor-or-self axis that reports both usesPosition and hasNew as true and has
 * weight 160. Its type comes from AxisSimplifier's ancestor-or-self rule applied to the context's
 * input type.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.AxisSimplifier;

final class NullTypeExpr extends AxisBase {

    public boolean usesPosition() {
        return true;
    }

    public boolean hasNew() {
        return true;
    }

    public int getWeight() {
        return 160;
    }

    public SmSequenceType resolveType(com.tibco.xml.xquery.expr.ExprContext2 context,
                                     com.tibco.xml.xquery.expr.ExprEnvironment env) {
        // Only the context's input type is used; the environment plays no part here.
        return AxisSimplifier.simplifyAncestorOrSelf(context.getInputType());
    }

    public com.tibco.xml.xquery.XPathAxis getAxis() {
        return com.tibco.xml.xquery.XPathAxis.ANCESTOR_OR_SELF;
    }

    public NullTypeExpr() {
    }
}
