/*
 * Mutator that wraps one particular expression node in a call to the named function, turning
 * target into name(target). ExprMutations.mutateRecursively walks the tree, and an inner mutator
 * tests each visited node.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmMutator;

class FunctionCallMutator implements QmMutator {

    private final ExpandedName name;
    private final QmExpr target;

    public FunctionCallMutator(ExpandedName name, QmExpr target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public QmExpr mutate(QmExpr expr, NamespaceContextRegistry nsr) {
        return ExprMutations.mutateRecursively(expr, new QmMutator() {

            @Override
            public QmExpr mutate(QmExpr expr, NamespaceContextRegistry nsr) {
                // Matching is by object identity, so an equal-looking copy of target is left
                // alone. Every other visited node is passed back as is.
                if (target == expr) {
                    return DefaultQmExprFactory.getInstance().createFunctionCallExpr(name, new QmExpr[] {expr});
                }
                else {
                    return expr;
                }
            }
        }, nsr);
    }

}
