/*
 * Binary arithmetic node for the "div" operator, handing both operands and Opcode.DIV to
 * BinaryArithOp with a fixed weight.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;

final class DivExpression extends BinaryArithOp {

    public int getWeight() {
        return 177;
    }

    public DivExpression(Expr left, Expr right) {
        super(left, right, Opcode.DIV);
    }

    public String operatorName() {
        return "div";
    }
}
