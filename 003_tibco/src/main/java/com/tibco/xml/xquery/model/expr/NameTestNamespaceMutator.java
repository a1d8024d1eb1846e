/*
 * Moves one name test captured at construction into a new namespace while keeping its local name,
 * by running a callback through ExprMutations over an expression tree. The old and new namespace
 * URIs are also kept for callers through getters. For example, a test named item in namespace a
 * becomes item in namespace b.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmMutator;
import com.tibco.xml.xquery.model.QmNameTestExpr;

class NameTestNamespaceMutator implements QmMutator {

    private final QmNameTestExpr nameTest;
    private final String oldNamespace;
    private final String newNamespace;

    public NameTestNamespaceMutator(QmNameTestExpr nameTest, String oldNamespace, String newNamespace) {
        this.nameTest = nameTest;
        this.oldNamespace = oldNamespace;
        this.newNamespace = newNamespace;
    }

    public String getOldNamespace() {
        return this.oldNamespace;
    }

    public String getNewNamespace() {
        return this.newNamespace;
    }

    public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
        return ExprMutations.mutateRecursively(expr, new QmMutator() {
            // Each visited node triggers the same rewrite of the captured nameTest, not of the
            // visited expr. Repeating it gives the same name each time because the local name is
            // kept and the namespace is fixed. expr is returned unchanged, so the tree structure
            // does not change.
            public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
                ExpandedName name = nameTest.getName();
                ExpandedName newName = ExpandedName.makeName(newNamespace, name.getLocalName());
                nameTest.setName(newName);
                return expr;
            }
        }, namespaceContextRegistry);
    }
}
