/*
 * Unary node carrying integer minimum and maximum repetition bounds.
 */
package com.tibco.util.regex;

public interface RepeatNode extends UnaryNode {
  int getMin();

  int getMax();
}
