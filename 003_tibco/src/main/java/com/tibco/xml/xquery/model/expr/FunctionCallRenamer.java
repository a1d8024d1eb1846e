/*
 * Renames one function call node, found by reference identity in an expression tree, by changing
 * its name in place through setName. The callback always returns the node it is given, so no child
 * array is rebuilt and the tree comes back with the same node objects.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmMutator;

class FunctionCallRenamer implements QmMutator {

    private final QmFunctionCallExpr call;
    private final ExpandedName newName;

    public FunctionCallRenamer(QmFunctionCallExpr call, ExpandedName newName) {
        this.call = call;
        this.newName = newName;
    }

    public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
        return ExprMutations.mutateRecursively(expr, new QmMutator() {
            public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
                if (expr == call) {
                    // The captured call is updated directly; returning it keeps its identity for
                    // the parent.
                    call.setName(newName);
                    return call;
                }
                return expr;
            }
        }, namespaceContextRegistry);
    }
}
