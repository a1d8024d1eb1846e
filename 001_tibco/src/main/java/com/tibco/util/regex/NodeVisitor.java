/*
 * Visitor with one overload per node subtype, each returning an arbitrary Object, for use with
 * Node2.accept.
 */
package com.tibco.util.regex;

public interface NodeVisitor {
  Object visit(LiteralNode node);

  Object visit(VariableNode node);

  Object visit(PredicateNode node);

  Object visit(AdditionNode node);

  Object visit(ComparisonNode node);

  Object visit(NegationNode node);

  Object visit(RepeatNode node);

  Object visit(AssignNode node);
}
