/*
 * Node matching its left operand followed by its right, with a hash passed in by its factory.
 * Equality is structural and order-sensitive, unlike the interleaving node, and empty-input
 * acceptance is computed once from both operands.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.AdditionNode;
import com.tibco.util.regex.BinaryNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;

public class SequenceNode extends AbstractTerm implements AdditionNode {
    private Node2 left;
    private Node2 right;
    private int hash;
    private boolean nullable;

    public Node2 getLeft() {
        return left;
    }

    public Node2 getRight() {
        return right;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof AdditionNode)) {
            return false;
        }
        BinaryNode o = (AdditionNode) x;
        return (getLeft().equals(o.getLeft()) && getRight().equals(o.getRight()));
    }

    public boolean isTerminal() {
        return nullable;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public SequenceNode(Node2 left, Node2 right, int hash) {
        this.left = left;
        this.right = right;
        this.hash = hash;
        // Both parts must accept empty input, so (x*;a) does not when a is a token leaf.
        this.nullable = left.isTerminal() && right.isTerminal();
    }
}
