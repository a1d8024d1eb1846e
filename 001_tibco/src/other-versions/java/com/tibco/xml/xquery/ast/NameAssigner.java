/*
 * Tree transform that finds the target expression by identity and sets its name in place. Every
 * other node passes through unchanged.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprTransform;
import com.tibco.xml.xquery.expr.NamedExpr;

/**
 * Assigns a name to the target expression while rewriting an expression tree.
 */
class NameAssigner implements ExprTransform {
    private final NamedExpr target;
    private final ExpandedName name;
    
    public NameAssigner(NamedExpr target, ExpandedName name) {
        this.target = target;
        this.name = name;
    }

    public Expr transform(Expr expr, NamespaceContextRegistry ctx) {
        return ExpressionRewriter.rewrite(expr, new ExprTransform() {
            public Expr transform(Expr expr, NamespaceContextRegistry nsCtx) {
                // Reference comparison, so a different node with the same content is left alone.
                // The target itself is changed and returned, not copied.
                if (expr == target) {
                    target.setName(name);
                    return target;
                } else {
                    return expr;
                }
            }
        }, ctx);
    }

}
