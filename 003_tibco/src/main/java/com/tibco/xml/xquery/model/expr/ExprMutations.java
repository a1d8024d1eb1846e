/*
 * Applies a QmMutator to an expression tree depth first: each node goes to the mutator before its
 * children, and the children of whatever node the mutator returns are then visited recursively. A
 * new child array is built only once some child comes back as a different object. When no child
 * changes, the node from the mutator is returned as is. Otherwise that node and the new array go
 * to withChildren.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmMutator;

class ExprMutations {

    public static QmExpr mutateRecursively(QmExpr expr, QmMutator mutator, NamespaceContextRegistry registry) {
        expr = mutator.mutate(expr, registry);
        QmExpr[] children = expr.getQmChildren();
        if (children.length == 0) {
            return expr;
        }
        // Stays null until the first child whose result differs by reference; e.g. with children
        // a, b, c where only b changes, slot 0 is copied from the original array and slots 1 and 2
        // take the recursive results.
        QmExpr[] newChildren = null;
        for (int i = 0; i < children.length; i++) {
            QmExpr newChild = mutateRecursively(children[i], mutator, registry);
            if (newChild != children[i] && newChildren == null) {
                newChildren = new QmExpr[children.length];
                // copy already verified children
                for (int j = 0; j < i; j++) {
                    newChildren[j] = children[j];
                }
            }
            if (newChildren != null) 
                newChildren[i] = newChild;
        }
        if (newChildren == null) {
            return expr;
        }
        else {
            return withChildren(expr, newChildren);
        }
    }

    private static QmExpr withChildren(QmExpr expr, QmExpr[] exprs) {
        throw new UnsupportedOperationException("TODO"); //$NON-NLS-1$
    }
    
}
