/*
 * Binary choice node whose nullability and hash are fixed when it is built. equals treats the two
 * operands as unordered and accepts any ComparisonNode holding the same pair, so a|b equals b|a.
 * hashCode returns the hash passed in, so for equal unions to hash alike the caller must supply a
 * hash that does not depend on operand order.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.BinaryNode;
import com.tibco.util.regex.ComparisonNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;

public class UnionTerm extends AbstractTerm implements ComparisonNode {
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

    public boolean equals(Object obj) {
        if( obj == this ) {
            return true;
        }
        if(!(obj instanceof ComparisonNode)) {
            return false;
        }
        BinaryNode binary = (ComparisonNode) obj;
        return (getLeft().equals(binary.getLeft()) && getRight().equals(binary.getRight()))
                || (getRight().equals(binary.getLeft()) && getLeft().equals(binary.getRight()));
    }

    public boolean isTerminal() {
        return nullable;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public UnionTerm(Node2 left, Node2 right, int hash) {
        this.left = left;
        this.right = right;
        this.hash = hash;
        // A union matches empty input when either side does.
        nullable = left.isTerminal() || right.isTerminal();
    }
}
