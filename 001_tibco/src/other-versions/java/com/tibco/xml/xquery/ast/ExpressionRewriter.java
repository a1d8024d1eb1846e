/*
 * Rewrites an expression tree top-down with an ExprRewriter, handing the namespace registry to
 * every call. Each node is rewritten first; then the children of the result are rewritten
 * recursively. A new parent is built through withOperands only when some child came back as a
 * different object.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;

/**
 * Walks the tree rewriting expressions using an ExprRewriter.
 *
 */
class ExpressionRewriter {
    public static com.tibco.xml.xquery.expr.Expr rewrite(com.tibco.xml.xquery.expr.Expr expr, com.tibco.xml.xquery.expr.ExprRewriter rewriter,
                                                    NamespaceContextRegistry nsreg) {
        com.tibco.xml.xquery.expr.Expr parent = rewriter.rewrite(expr, nsreg);
        com.tibco.xml.xquery.expr.Expr[] operands = parent.getChildren();
        if (operands.length == 0) {
            return parent;
        }
        // The new array is created at the first changed child, and the unchanged children before
        // it are copied in. With children a, b, c where only b changes, the array is made at i = 1
        // with a, then gets b' and c.
        com.tibco.xml.xquery.expr.Expr[] newOperands = null;
        for (int i = 0; i < operands.length; ++i) {
            com.tibco.xml.xquery.expr.Expr before = operands[i];
            com.tibco.xml.xquery.expr.Expr after = rewrite(before, rewriter, nsreg);
            // Change is judged by reference, so a rewriter that returns an equal but new node
            // still counts as a change.
            if (after != before) {
                if (newOperands == null) {
                    newOperands = new com.tibco.xml.xquery.expr.Expr[operands.length];
                    for (int j = 0; j < i; ++j) {
                        newOperands[j] = operands[j];
                    }
                }
                newOperands[i] = after;
            } else if (newOperands != null) {
                newOperands[i] = after;
            }
        }
        // With no child changed, the possibly rewritten parent is returned as it is.
        if (newOperands == null) {
            return parent;
        }
        return withOperands(parent, newOperands);
    }

    private static com.tibco.xml.xquery.expr.Expr withOperands(com.tibco.xml.xquery.expr.Expr expr,
                                                          com.tibco.xml.xquery.expr.Expr[] operands) {
        throw new UnsupportedOperationException("TODO");
    }
}
