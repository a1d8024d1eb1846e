/*
 * A path step on the given axis whose item test is a new WildcardNameTestExpr2; all typing is
 * inherited from AxisStepExpr.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStarStepExpr;

final class StarStepExpr extends AxisStepExpr implements QmStarStepExpr {

    public StarStepExpr(Axis axis) {
        super(axis, new WildcardNameTestExpr2());
    }

}
