/*
 * Node that matches only empty input: it is always terminal, equals every VariableNode, and uses
 * one fixed hash.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.NodeVisitor;
import com.tibco.util.regex.VariableNode;

public class EmptyNode extends AbstractTerm implements VariableNode {
    private static final int emptyHash = 0xBEEFFEED;

    public int hashCode() {
        return emptyHash;
    }

    public boolean equals(Object x) {
        // Any VariableNode counts as equal, so separate instances can stand in for one another.
        return x instanceof VariableNode;
    }

    public boolean isTerminal() {
        return true;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }
}
