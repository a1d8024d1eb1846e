/*
 * A "<=" comparison node with a fixed weight of 210, passing Opcode.LESS_OR_EQUAL to the shared
 * comparison base.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.ComparisonOperator;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;

final class LessOrEqualExpression extends ComparisonExpression implements ComparisonOperator {
    public int getWeight() { return 210; }

    public String getOperator() { return "<="; }

    public LessOrEqualExpression(Expr left, Expr right) {
        super(left, right, Opcode.LESS_OR_EQUAL);
    }
}
