/*
 * Node with exactly two child nodes, left and right operands.
 */
package com.tibco.util.regex;

public interface BinaryNode extends Node2 {
  Node2 getLeft();

  Node2 getRight();
}
