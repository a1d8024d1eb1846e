/*
 * Types a comparison node: every operand is type-checked for its errors, and the result is boolean
 * whatever the operand types. It also flags an operand that is itself a comparison, the chained a
 * = b = c form, which compares a boolean against a value. FunctionCallExpr reuses the same operand
 * check for its arguments.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A comparison (=, !=, <, <=, >, >=, eq, ne, lt, le, gt, ge); the value is the operator.
 */
public class ComparisonExpr extends Expr {

    ComparisonExpr(Expr[] children, String value, String whitespace, String representation) {
        super(COMPARISON, children, value, whitespace, representation);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        // Operand types are discarded; evaluating them only records their errors in info.
        for (Expr child : children) {
            child.evalType(context, info);
        }
        return SimpleXTypes.BOOLEAN;
    }

    public String toExactString() {
        // The operands are joined by the operator text held in representation and followed by this
        // node's whitespace.
        return childrenText(representation) + whitespace;
    }

    /**
     * A comparison whose operand is itself an unparenthesised comparison, as in a = b = c, compares
     * a boolean with a value: reported as a warning on the inner comparison.
     */
    public ErrorMessage orderOfPrecedenceCheck() {
        // Only the first offending operand is reported, checking from the left.
        for (Expr child : children) {
            ErrorMessage m = checkOperand(child);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    static ErrorMessage checkOperand(Expr operand) {
        // Only operands that are ComparisonExpr instances match; the warning carries the inner
        // comparison's range, not this node's.
        if (operand instanceof ComparisonExpr) {
            return new ErrorMessage(ErrorMessage.WARNING, Messages.XPInvalidComparison_message, operand.getTextRange());
        }
        return null;
    }
}
