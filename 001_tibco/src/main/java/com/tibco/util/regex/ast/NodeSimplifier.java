/*
 * NodeFactory wrapper that rewrites node requests into a normal form before passing them to a base
 * factory. Fail and empty operands are absorbed, sequences and interleavings are nested to the
 * right, and choices are kept as right-nested lists ordered by identity hash with duplicate heads
 * removed. Stars and repeats whose operands are stars, repeats, fail or empty are folded. The fail
 * and empty nodes are taken from the base once in the constructor, and newEmpty and newRoot return
 * those two instances.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.AdditionNode;
import com.tibco.util.regex.AssignNode;
import com.tibco.util.regex.BinaryNode;
import com.tibco.util.regex.ComparisonNode;
import com.tibco.util.regex.LiteralNode;
import com.tibco.util.regex.NegationNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.Predicate;
import com.tibco.util.regex.RepeatNode;
import com.tibco.util.regex.VariableNode;

public class NodeSimplifier implements NodeFactory {
    private NodeFactory base;
    private Node2 failValue;
    private Node2 emptyValue;

    public Node2 newEmpty() {
        return failValue;
    }

    public Node2 newRoot() {
        return emptyValue;
    }

    public Node2 newFilter(Predicate predicate) {
        return base.newFilter(predicate);
    }

    public Node2 newSequence(Node2 left, Node2 right) {
        // Fail in either position makes the whole sequence fail; empty input on one side leaves
        // just the other side.
        if((left instanceof LiteralNode || right instanceof LiteralNode)) {
            return failValue;
        }
        if(left instanceof VariableNode) {
            return right;
        }
        if(right instanceof VariableNode) {
            return left;
        }
        // A left-nested sequence is rotated, so ((a;b);c) becomes (a;(b;c)), and the recursive
        // call keeps rotating until the left operand is no longer a sequence.
        if(left instanceof AdditionNode) {
            BinaryNode tree = (AdditionNode) left;
            return base.newSequence(tree.getLeft(), newSequence(tree.getRight(), right));
        }
        return base.newSequence(left, right);
    }

    public Node2 newChoice(Node2 left, Node2 right) {
        Node2 newTail;
        Node2 leftHead;
        Node2 leftTail;
        Node2 rightHead;
        Node2 rightTail;
        // Fail adds no alternative, so it drops out of a choice.
        if((left instanceof LiteralNode)) {
            return right;
        }
        if(right instanceof LiteralNode) {
            return left;
        }

        // Each side is split into a head and the rest of its list; a side that is not a choice is
        // a one-item list whose rest is fail.
        if(left instanceof ComparisonNode) {
            BinaryNode choice = (ComparisonNode) left;
            leftHead = choice.getLeft();
            leftTail = choice.getRight();
        } else {
            leftHead = left;
            leftTail = base.newEmpty();
        }
        if(right instanceof ComparisonNode) {
            BinaryNode choice = (ComparisonNode) right;
            rightHead = choice.getLeft();
            rightTail = choice.getRight();
        } else {
            rightHead = right;
            rightTail = base.newEmpty();
        }
        // Merges the two ordered lists: equal heads are kept once, otherwise the head that
        // precedes goes first and the rest is merged recursively. For newChoice(a, a) both tails
        // are fail, newChoice(fail, fail) returns fail, and simplifiedChoice then returns just a.
        if(leftHead.equals(rightHead)) {
            newTail = simplifiedChoice(leftHead, newChoice(leftTail, rightTail));
        } else {
            if(precedes(leftHead, rightHead)) {
                newTail = simplifiedChoice(leftHead, newChoice(leftTail, right));
            } else {
                newTail = simplifiedChoice(rightHead, newChoice(left, rightTail));
            }
        }
        return newTail;
    }

    /**
     * Same fail absorption as the start of newChoice, but without the merge, for when the head is
     * already known to come first.
     */
    private Node2 simplifiedChoice(Node2 left, Node2 right) {
        if((left instanceof LiteralNode)) {
            return right;
        }
        if(right instanceof LiteralNode) {
            return left;
        }
        return base.newChoice(left, right);
    }

    public Node2 newWrap(Node2 operand) {
        // Fail, empty and star operands come back unchanged. A repeat operand with a minimum of at
        // most one is replaced by its inner operand, so (x{1,3})* is built as x*.
        if(operand instanceof LiteralNode || operand instanceof VariableNode || operand instanceof NegationNode) {
            return operand;
        }
        if(operand instanceof RepeatNode && ((RepeatNode) operand).getMin() <= 1) {
            return base.newWrap(((RepeatNode) operand).getOperand());
        }
        return base.newWrap(operand);
    }

    public Node2 newRepeat(Node2 operand, int min, int max) {
        // Fail, empty and star operands are returned without their bounds, and this check runs
        // before the {0,0} check, so a fail operand with {0,0} stays fail.
        if(operand instanceof LiteralNode || operand instanceof VariableNode || operand instanceof NegationNode) {
            return operand;
        }
        // Exactly zero copies matches only empty input.
        if(min == 0 && max == 0) {
            return base.newRoot();
        }
        // When min equals max any inner bounds multiply; otherwise the counts are compared at the
        // outer minimum. (x{1,3}){2,5} gives 3 <= 7 and becomes x{2,15}, while (x{3,3}){1,2} gives
        // 6 <= 4, so it stays nested, since it matches only 3 or 6 copies.
        if(operand instanceof RepeatNode && (min == max
                || (min + 1) * ((RepeatNode) operand).getMin() <= min * ((RepeatNode) operand).getMax() + 1)) {
            RepeatNode repeat = (RepeatNode) operand;
            // The bounds multiply when the counts leave no gaps: (x{2,3}){2,2} becomes x{4,6}.
            return base.newRepeat(repeat.getOperand(), min * repeat.getMin(), max * repeat.getMax());
        }
        return base.newRepeat(operand, min, max);
    }

    /**
     * Uses the same absorbing rules as newSequence and flattens a left interleaving into a
     * right-nested chain; orderedConcat orders only the two operands at each level, not the whole
     * chain.
     */
    public Node2 newConcat(Node2 left, Node2 right) {
        if((left instanceof LiteralNode || right instanceof LiteralNode)) {
            return failValue;
        }
        if(left instanceof VariableNode) {
            return right;
        }
        if(right instanceof VariableNode) {
            return left;
        }
        if(left instanceof AssignNode) {
            AssignNode tree = (AssignNode) left;
            return orderedConcat(tree.getLeft(), newConcat(tree.getRight(), right));
        }
        return orderedConcat(left, right);
    }

    private Node2 orderedConcat(Node2 left, Node2 right) {
        if(precedes(left, right)) {
            return base.newConcat(left, right);
        }
        return base.newConcat(right, left);
    }

    // orders operands by identity hash so that equivalent nodes are built the same way
    private boolean precedes(Node2 left, Node2 right) {
        return System.identityHashCode(left) < System.identityHashCode(right);
    }


    public NodeSimplifier(NodeFactory base) {
        this.base = base;
        // Taking these once matters with a NodeBuilder base, which makes a new node on every call.
        this.failValue = base.newEmpty();
        this.emptyValue = base.newRoot();
    }
}
