/*
 * Adapts DerivativeVisitor to Transformer2: each rewrite derives a node by one token using a fresh
 * visitor, and matches reports whether the result is a fail node, which GrammarRunner uses to stop
 * on a dead state.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.LiteralNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.NodeHandler2;
import com.tibco.util.regex.Transformer2;

public class DerivativeParser implements Transformer2 {
    private NodeFactory simplifier;

    public Node2 rewrite(Node2 input, Object token, NodeHandler2 handler) {
        DerivativeVisitor visitor = new DerivativeVisitor(token, simplifier, handler);
        return (Node2) input.accept(visitor);
    }


    public boolean matches(Node2 input) {
        return input instanceof LiteralNode;
    }

    public DerivativeParser(NodeFactory simplifier) {
        this.simplifier = simplifier;
    }
}
