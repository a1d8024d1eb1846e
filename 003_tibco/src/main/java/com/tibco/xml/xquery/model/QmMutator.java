package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.NamespaceContextRegistry;

/**
 * Interface for a mutator that can return a new mutated expression. To support AST-to-AST mutation.
 */
public interface QmMutator
{
    /**
     * Mutates an expression and return a new mutated expression subject to
     * the NamespaceContextRegistry input. The namespace registry is not
     * modified.
     * @param expr the expression to mutate
     * @param nsreg the NamespaceContextRegistry, with the appropriate namespace mappings set.
     * @return the mutated expression
     */
    QmExpr mutate(QmExpr expr, NamespaceContextRegistry nsreg);
}
