package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expression;
import com.tibco.xml.xquery.expr.Operators;

final class AndExpression extends TypedBinaryExpression {

    /**
     * Fixed identifier for this node kind; each node class returns its own constant.
     */
    public int getId() {
        return 173;
    }

    public AndExpression(Expression left, Expression right) {
        super(left, right, Operators.AND);
    }

    public String operatorName() {
        return "and";
    }

}
