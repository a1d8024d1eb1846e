/*
 * Node matching zero or more repetitions of its operand, with a hash passed in by its factory and
 * structural equality against any NegationNode.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.NegationNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;
import com.tibco.util.regex.UnaryNode;

public class StarNode extends AbstractTerm implements NegationNode {
    private Node2 inner;
    private int hash;

    public Node2 getOperand() {
        return inner;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof NegationNode)) {
            return false;
        }
        UnaryNode o = (NegationNode) x;
        return (getOperand().equals(o.getOperand()));
    }

    public boolean isTerminal() {
        // Zero repetitions need no input, so this holds whatever the operand; DerivativeVisitor
        // keeps this node as the tail after each derived step.
        return true;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public StarNode(Node2 inner, int hash) {
        this.inner = inner;
        this.hash = hash;
    }
}
