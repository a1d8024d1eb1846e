/*
 * Binary node for the XQuery "and" operator, passing both operands and Opcode.AND to
 * TypedBinaryExpression, with a fixed weight.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;

final class AndExpression extends TypedBinaryExpression {

    public int getWeight() {
        return 173;
    }

    public AndExpression(Expr left, Expr right) {
        super(left, right, Opcode.AND);
    }

    public String operatorName() {
        return "and";
    }

}
