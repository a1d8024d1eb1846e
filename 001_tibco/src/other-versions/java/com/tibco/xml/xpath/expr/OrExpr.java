/*
 * Implements logical or. execute, booleanValue and effectiveBooleanValue all call evaluateOr, and
 * execute wraps the result as XsBoolean. The left operand is tried first, and a true value stops
 * evaluation. An error from the left is dropped if the right is true, except in legacy mode.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

class OrExpr 
    extends BinaryOperatorExpr 
{
    /**
     * @see com.tibco.xml.xpath.expr.BinaryOperatorExpr#getOperator()
     */
    public String getOperator() {
        return "or";
    }
    
    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        boolean bResult = evaluateOr(focus, context);
        return bResult ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

 
    public OrExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }


    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return evaluateOr(focus, context);
    }


    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return evaluateOr(focus, context);
    }

    private boolean evaluateOr(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            // A true left side returns at once, so the right side is never evaluated; true() or
            // error() gives true.
            if (this.lhs.effectiveBooleanValue(focus, context)) {
                return true;
            }
        }
        catch (ExprException e) {
            // When the left side throws, the right side decides. If the right is true, the left
            // error is dropped outside legacy mode; if it is false, the left error is rethrown. An
            // exception from the right side itself propagates instead of the left one.
            if (this.rhs.effectiveBooleanValue(focus, context)) {
                if (context.isLegacyMode()) {
                    // legacy mode reports the left operand's error
                    throw e;
                }
                return true;
            }
            else {
                throw e;
            }
        }
        // A false left side makes the result the right side's effective boolean value, and errors
        // from the right side propagate unchanged.
        return this.rhs.effectiveBooleanValue(focus, context);
    }
}
