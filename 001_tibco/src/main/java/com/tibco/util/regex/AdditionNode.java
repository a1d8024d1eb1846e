/*
 * Marker for addition nodes; it adds nothing beyond BinaryNode's operands.
 */
package com.tibco.util.regex;

public interface AdditionNode extends BinaryNode { }
