package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expression;
import com.tibco.xml.xquery.expr.Operators;

final class DivExpression extends BinaryArithOp {

    public int getId() {
        return 177;
    }

    public DivExpression(Expression left, Expression right) {
        // Typing comes from BinaryArithOp; only the operator and its name differ.
        super(left, right, Operators.DIV);
    }

    public String operatorName() {
        return "div";
    }
}
