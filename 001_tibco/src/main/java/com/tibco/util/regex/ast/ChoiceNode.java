/*
 * Binary node that DerivativeVisitor treats as an interleaving of its two operands, so tokens for
 * either side may arrive in any mixed order. Its hash is passed in by the factory that builds it,
 * and whether it accepts empty input is fixed at construction.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.AssignNode;
import com.tibco.util.regex.BinaryNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;

public class ChoiceNode extends AbstractTerm implements AssignNode{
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
        // Any AssignNode implementation counts as a candidate, compared by its operands rather
        // than by class.
        if (!(x instanceof AssignNode )) {
            return false;
        }
        BinaryNode o = (AssignNode ) x;
        // operands are compared in either order
        return (getLeft().equals(o.getLeft()) && getRight().equals(o.getRight())
                ||
                getRight().equals(o.getLeft()) && getLeft().equals(o.getRight()));
    }

    public boolean isTerminal() {
        return nullable;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public ChoiceNode(Node2 left, Node2 right, int hash) {
        this.left = left;
        this.right = right;
        this.hash = hash;
        // An interleaving accepts empty input only when both operands do; the operands are never
        // reassigned, so the flag is computed once here.
        this.nullable = left.isTerminal() && right.isTerminal();
    }

}
