/*
 * Creates pattern nodes from predicates, from one or two operand nodes, or as a repeat with
 * integer min and max bounds.
 */
package com.tibco.util.regex;

public interface NodeFactory {
  Node2 newEmpty();

  Node2 newRoot();

  Node2 newFilter(Predicate predicate);

  Node2 newSequence(Node2 left, Node2 right);

  Node2 newChoice(Node2 left, Node2 right);

  Node2 newWrap(Node2 operand);

  Node2 newRepeat(Node2 operand, int min, int max);

  Node2 newConcat(Node2 left, Node2 right);
}
