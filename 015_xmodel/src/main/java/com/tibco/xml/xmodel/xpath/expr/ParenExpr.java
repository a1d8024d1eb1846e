/*
 * Types and prints a parenthesized XPath expression. Typing yields the empty type for "()" and
 * otherwise the first child's type, so further children never change it. Printing rebuilds the
 * exact source text. The precedence check goes to ComparisonExpr for the first child, and an empty
 * pair of parentheses yields no error.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * An expression in parentheses; "()" is the empty sequence.
 */
public class ParenExpr extends Expr {

    ParenExpr(Expr[] children, String value, String whitespace, String representation) {
        super(PAREN, children, value, whitespace, representation);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        return children.length == 0 ? SimpleXTypes.EMPTY : children[0].evalType(context, info);
    }

    public String toExactString() {
        return "(" + childrenText("") + ")" + whitespace;
    }

    /** Parentheses settle precedence themselves; the check goes on inside them. */
    public ErrorMessage orderOfPrecedenceCheck() {
        return children.length == 0 ? null : ComparisonExpr.checkOperand(children[0]);
    }
}
