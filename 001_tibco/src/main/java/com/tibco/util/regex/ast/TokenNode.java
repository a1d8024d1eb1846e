/*
 * Leaf node that consumes one token when its Predicate accepts it; DerivativeVisitor turns it into
 * newRoot's node on a match and into newEmpty's fail node otherwise.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.NodeVisitor;
import com.tibco.util.regex.Predicate;
import com.tibco.util.regex.PredicateNode;

public class TokenNode extends AbstractTerm implements PredicateNode {
    private Predicate token;
    private int hash;

    public Predicate getPredicate() {
        return token;
    }

    public boolean isTerminal() {
        // A leaf needs one token, so it never accepts empty input.
        return false;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof PredicateNode)) {
            return false;
        }
        PredicateNode o = (PredicateNode) x;
        // Equality depends only on the predicate, so two leaves for CharMatcher('a') are equal
        // whatever hashes they were given.
        return getPredicate().equals(o.getPredicate());
    }

    public Object accept(NodeVisitor visitor) {
        return visitor.visit(this);
    }

    public TokenNode(Predicate value, int hash) {
        this.token = value;
        this.hash = hash;
    }
}
