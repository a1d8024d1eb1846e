/*
 * A step over the preceding axis that reports both usesPosition and hasNew as true and has weight
 * 169. Its type comes from AxisSimplifier's preceding rule applied to the context's input type.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.AxisSimplifier;

final class CharacterTypeExpr extends AxisBase {

    public boolean hasNew() {
        return true;
    }

    public boolean usesPosition() {
        return true;
    }

    public SmSequenceType resolveType(com.tibco.xml.xquery.expr.ExprContext2 context,
                                     com.tibco.xml.xquery.expr.ExprEnvironment env) {
        // The type depends only on the context's input type; the environment is not consulted.
        return AxisSimplifier.simplifyPreceding(context.getInputType());
    }

    public int getWeight() {
        return 169;
    }

    public com.tibco.xml.xquery.XPathAxis getAxis() {
        return com.tibco.xml.xquery.XPathAxis.PRECEDING;
    }

    public CharacterTypeExpr() {
    }
}
