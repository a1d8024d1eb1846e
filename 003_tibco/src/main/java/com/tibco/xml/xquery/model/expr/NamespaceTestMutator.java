/*
 * Sets a new namespace URI on one namespace test node captured at construction, by running a
 * callback through ExprMutations over an expression tree. The node is changed in place, and each
 * visited expression is returned unchanged, so the tree keeps its shape.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmMutator;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;

class NamespaceTestMutator implements QmMutator {

    private final QmNamespaceTestExpr nameTest;
    private final String oldNamespace;
    /**
     * The new namespace, exposed by getNamespace; getOldNamespace returns the one passed in as
     * oldNamespace.
     */
    private final String namespace;

    public NamespaceTestMutator(QmNamespaceTestExpr nameTest, String oldNamespace, String newNamespace) {
        this.nameTest = nameTest;
        this.oldNamespace = oldNamespace;
        this.namespace = newNamespace;
    }

    public String getOldNamespace() {
        return this.oldNamespace;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
        return ExprMutations.mutateRecursively(expr, new QmMutator() {
            public QmExpr mutate(QmExpr expr, NamespaceContextRegistry namespaceContextRegistry) {
                // Runs on every visited node with the same value, so the outcome equals setting it
                // once.
                nameTest.setNamespace(namespace);
                return expr;
            }
        }, namespaceContextRegistry);
    }
}
