/*
 * Computes the derivative of a node with respect to one token, meaning the node that matches
 * whatever may follow once that token is consumed. Each visit method rebuilds its case through the
 * NodeFactory, so that factory's simplification and caching apply to every intermediate node, and
 * recursion into operands goes through derive. Token leaves report every test to the listener,
 * passing the leaf itself on a match.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.AdditionNode;
import com.tibco.util.regex.AssignNode;
import com.tibco.util.regex.ComparisonNode;
import com.tibco.util.regex.LiteralNode;
import com.tibco.util.regex.NegationNode;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.NodeHandler2;
import com.tibco.util.regex.NodeVisitor;
import com.tibco.util.regex.Predicate;
import com.tibco.util.regex.PredicateNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.RepeatNode;
import com.tibco.util.regex.VariableNode;

public class DerivativeVisitor implements NodeVisitor {
    private Object token;
    private NodeFactory base;
    private NodeHandler2 listener;

    public Object visit(LiteralNode fail) {
        return fail;
    }

    /**
     * Empty input cannot consume a token, so its derivative is the fail node that newEmpty builds.
     */
    public Object visit(VariableNode empty) {
        return base.newEmpty();
    }

    public Object visit(PredicateNode leaf) {
        Predicate predicate = leaf.getPredicate();
        // A matching leaf leaves only empty input to match, built by newRoot; a failed test yields
        // fail.
        if(predicate.test(token)) {
            listener.handle(token, leaf);
            return base.newRoot();
        }
        listener.handle(token);
        return base.newEmpty();
    }

    public Object visit(ComparisonNode choice) {
        return base.newChoice(derive(choice.getLeft()), derive(choice.getRight()));
    }

    public Object visit(AdditionNode sequence) {
        Node2 operand = sequence.getLeft();
        Node2 tail = sequence.getRight();
        Node2  head = base.newSequence(derive(operand), tail);
        // When the head accepts empty input, the token may instead start the tail, so the tail's
        // derivative is offered as a second choice.
        if(operand.isTerminal()) {
            return base.newChoice(head, derive(tail));
        } else {
            return head;
        }
    }

    public Object visit(NegationNode star) {
        Node2 op = star.getOperand();
        return base.newSequence(derive(op), star);
    }

    public Object visit(RepeatNode repeat) {
        Node2 operand = repeat.getOperand();
        int min = repeat.getMin();
        int max = repeat.getMax();
        // Bounds {0,0} or a maximum below the minimum leave no copy to consume the token.
        if((min == 0 && max == 0) || max < min) {
            return base.newEmpty();
        }
        int newMin = min - 1;
        // When min is 0, min - 1 would be -1, so it is clamped; it also drops to 0 when the
        // operand accepts empty input. For x{2,3} on token x the result is d(x);x{1,2}.
        if(repeat.isTerminal()) {
            newMin = 0;
        }
        return base.newSequence(derive(repeat.getOperand()), base.newRepeat(operand, newMin, max - 1));
    }

    public Object visit(AssignNode interleave) {
        Node2 left = interleave.getLeft();
        Node2 right = interleave.getRight();
        // The token is taken either by the right operand or by the left, with the other operand
        // kept whole.
        return base.newChoice(base.newConcat(left, derive(right)), base.newConcat(derive(left), right));
    }

    private Node2 derive(Node2 input) {
        return (Node2) input.accept(this);
    }

    public DerivativeVisitor(Object token, NodeFactory base, NodeHandler2 listener) {
        this.token = token;
        this.base = base;
        this.listener = listener;
    }
}
