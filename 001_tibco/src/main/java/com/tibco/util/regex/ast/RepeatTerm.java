/*
 * Bounded repetition node holding an operand with minimum and maximum counts and a hash passed in
 * by its factory; equality compares the operand and both bounds.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;

public class RepeatTerm extends AbstractTerm implements com.tibco.util.regex.RepeatNode {
    private Node2 inner;
    private int min;
    private int max;
    private int hash;

    public Node2 getOperand() {
        return inner;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof com.tibco.util.regex.RepeatNode)) {
            return false;
        }
        com.tibco.util.regex.RepeatNode o = (com.tibco.util.regex.RepeatNode) x;
        return (getOperand().equals(o.getOperand()) && (getMin() == o.getMin()) && (getMax() == o.getMax()) );
    }

    public boolean isTerminal() {
        // Accepts empty input when the range is not empty and either zero copies are allowed or
        // the operand accepts empty input: x{0,3} does, x{2,3} does only if x does, and x{3,2}
        // never does.
        return ((max >= min) && ((min == 0) || inner.isTerminal()));
    }

    public int hashCode() {
        return hash;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public RepeatTerm(Node2 inner, int min, int max, int hash) {
        this.inner = inner;
        this.min = min;
        this.max = max;
        this.hash = hash;
    }
}
