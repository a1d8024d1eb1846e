/*
 * Subtraction node that inherits double coercion of both operands and a double result, supplying
 * only its symbol, weight and opcode.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.Opcode;

final class SubtractOp extends BinaryArithOp {

	public String getSymbol() {
		return "-";
	}

	public int getWeight() {
		return 224;
	}

    public SubtractOp(Expr left, Expr right) {
        super(left, right, Opcode.SUBTRACT);
    }

}
