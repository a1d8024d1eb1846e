package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

class AndExpr extends BinaryOperatorExpr {
    public String getOperator() {
        return "and";
    }

    public XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        return evaluateOperands(focus, runtimeContext) ? XsBoolean.TRUE :
                XsBoolean.FALSE;
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        return evaluateOperands(focus, runtimeContext);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        return evaluateOperands(focus, runtimeContext);
    }
    
	/**
	 * Evaluates both operands as effective boolean values. If the left
	 * operand fails, its error is rethrown when the right operand is true or
	 * in legacy mode; otherwise the result is false.
	 */
	private boolean evaluateOperands(ExprFocus focus,
			ExprContext runtimeContext) throws ExprException {
		boolean lhsResult;
		try {
			lhsResult = this.lhs.effectiveBooleanValue(focus, runtimeContext);
		}
		catch (ExprException e) {
			// The right operand is evaluated even after the left fails, and an error it raises
			// replaces the left one.
			if (this.rhs.effectiveBooleanValue(focus, runtimeContext)) {
				throw e;
			}
			if (runtimeContext.isLegacyMode()) {
				throw e;
			}
			return false;
		}
		// The right operand is only evaluated when the left is true. Example: left error, right
		// false, not legacy mode gives false.
		return lhsResult ?
			this.rhs.effectiveBooleanValue(focus, runtimeContext) : false;
	}

    public AndExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }
}
