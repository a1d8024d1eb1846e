/*
 * Node that matches nothing: never terminal, equal to every LiteralNode, one fixed hash;
 * DerivativeVisitor returns it unchanged for every token.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.LiteralNode;
import com.tibco.util.regex.NodeVisitor;

public class FailNode extends AbstractTerm implements LiteralNode {
    private static final int failHash = 0xDEADBEEF;

    public int hashCode() {
        return failHash;
    }

    public boolean equals(Object x) {
        return x instanceof LiteralNode;
    }

    public boolean isTerminal() {
        return false;
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }
}
