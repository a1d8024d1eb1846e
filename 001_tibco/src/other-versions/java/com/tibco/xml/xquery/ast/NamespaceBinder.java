/*
 * Tree transform that binds the stored prefix in the given namespace scope while the expression
 * tree is rewritten. The tree's nodes come back unchanged.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprTransform;
import com.tibco.xml.xquery.expr.NamespaceScope;

/**
 * Binds a prefix in the given namespace scope while rewriting an expression tree.
 */
class NamespaceBinder implements ExprTransform {
    private final NamespaceScope namespaces;
    private final String uri;
    private final String prefix;
    
    public NamespaceBinder(NamespaceScope namespaces, String uri, String prefix) {
        this.namespaces = namespaces;
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri() {
        return uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public Expr transform(Expr expr, NamespaceContextRegistry ctx) {
        return ExpressionRewriter.rewrite(expr, new ExprTransform() {
            public Expr transform(Expr expr, NamespaceContextRegistry nsCtx) {
                // Runs for each expression the rewriter hands to it, so the prefix may be bound
                // more than once during one rewrite. The expression itself is returned untouched.
                namespaces.bindPrefix(prefix);
                return expr;
            }
        }, ctx);
    }

}
