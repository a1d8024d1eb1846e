/*
 * Replaces one particular expression object with a replacement wherever it occurs in a tree, using
 * ExprMutations.mutateRecursively for the walk.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmMutator;

class ExprReplacer implements QmMutator {

    private final QmExpr target;
    private final QmExpr replacement;
    
    public ExprReplacer(QmExpr target, QmExpr replacement) {
        this.target = target;
        this.replacement = replacement;
    }

    public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
        return ExprMutations.mutateRecursively(expr, new QmMutator() {
            public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
                // Identity comparison: a structurally equal but distinct node is left in place.
                // The walk then visits the children of the returned node, so the replacement's own
                // children are visited too.
                if (expr == target) {
                    return replacement;
                }
                else {
                    return expr;
                }
            }
        }, namespaceContextRegistry);
    }
    
}
