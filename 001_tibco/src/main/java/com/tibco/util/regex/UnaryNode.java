/*
 * Node with a single child node, returned by getOperand.
 */
package com.tibco.util.regex;

public interface UnaryNode extends Node2 {
  Node2 getOperand();
}
