/*
 * NodeFactory that builds a new node on every call with no simplification or sharing, using a
 * Counter to derive each node's hash from its parts, DefaultHasher unless one is given.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Counter;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.Predicate;

public class NodeBuilder implements NodeFactory {
    private Counter hasher;

    /**
     * Returns a fresh FailNode, the node matching nothing; newRoot is the one that returns the
     * empty-input node.
     */
    public Node2 newEmpty() {
        return new FailNode();
    }

    public Node2 newRoot() {
        return new EmptyNode();
    }

    public Node2 newFilter(Predicate predicate) {
        return new TokenNode(predicate, hasher.count(predicate));
    }

    public Node2 newSequence(Node2 left, Node2 right) {
        return new SequenceNode(left, right, hasher.add(left.hashCode(), right.hashCode()));
    }

    public Node2 newChoice(Node2 left, Node2 right) {
        return new UnionTerm(left, right, hasher.add(left.hashCode(), right.hashCode()));
    }

    public Node2 newWrap(Node2 operand) {
        // Star and repeat both hash as square of the operand hash, so a repeat's min and max do
        // not affect its hash here.
        return new StarNode(operand, hasher.square(operand.hashCode()));
    }

    public Node2 newRepeat(Node2 operand, int min, int max) {
        return new RepeatTerm(operand, min, max, hasher.square(operand.hashCode()));
    }

    public Node2 newConcat(Node2 left, Node2 right) {
        return new ChoiceNode(left, right, hasher.add(left.hashCode(), right.hashCode()));
    }

    public NodeBuilder() {
        this(new DefaultHasher());

    }

    public NodeBuilder(Counter hasher) {
        this.hasher = hasher;
    }
}
