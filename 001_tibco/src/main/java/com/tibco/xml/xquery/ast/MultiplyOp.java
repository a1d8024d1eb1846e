/*
 * Multiplication node that reuses BinaryArithOp's double coercion of both operands and its double
 * result, adding only its symbol, weight and opcode.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;

final class MultiplyOp extends BinaryArithOp {

    public String getSymbol() {
        return "*";
    }

    public int getWeight() {
        return 176;
    }

    public MultiplyOp(Expr left, Expr right) {
        super(left, right, Opcode.MULTIPLY);
    }

}
