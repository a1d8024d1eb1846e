/*
 * Marker for comparison nodes, relying on BinaryNode for both operands.
 */
package com.tibco.util.regex;

public interface ComparisonNode extends BinaryNode { }
