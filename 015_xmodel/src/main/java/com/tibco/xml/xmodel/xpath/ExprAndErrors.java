/*
 * Immutable pair returned by Parser.parseWithErrors: the expression (an ERROR node when parsing
 * failed) and the list of syntax errors, which is empty on success.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.expr.Expr;

/**
 * A parsed formula with its syntax errors.
 */
public final class ExprAndErrors {

    private final Expr expr;
    private final ErrorMessageList errors;

    public ExprAndErrors(Expr expr, ErrorMessageList errors) {
        this.expr = expr;
        this.errors = errors;
    }

    public Expr getExpr() {
        return expr;
    }

    public ErrorMessageList getErrorMessageList() {
        return errors;
    }
}
