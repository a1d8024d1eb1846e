/*
 * Exclusive-or over the effective boolean values of both operands. execute returns the result as a
 * boolean sequence, while booleanValue and effectiveBooleanValue return it directly, and all three
 * share evaluateOperands.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

class XorExpr extends BinaryOperatorExpr {
    public String getOperator() {
        return "xor";
    }

    public XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        // The result is one of the shared XsBoolean constants.
        return evaluateOperands(focus, runtimeContext) ? XsBoolean.TRUE :
                XsBoolean.FALSE;
    }

    public boolean booleanValue(ExprFocus focus, ExprContext runtimeContext)
            throws ExprException {
        return evaluateOperands(focus, runtimeContext);
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        return evaluateOperands(focus, runtimeContext);
    }

    private boolean evaluateOperands(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        // Both operands are always evaluated because the result depends on each. For example, true
        // with false gives true, and true with true gives false.
        if (this.lhs.effectiveBooleanValue(focus, runtimeContext)) {
            return this.rhs.effectiveBooleanValue(focus, runtimeContext) ? false :
                    true;
        }
        return this.rhs.effectiveBooleanValue(focus, runtimeContext) ? true :
                false;
    }

    public XorExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }
}
