/*
 * Marker for assignment nodes; left and right come from BinaryNode.
 */
package com.tibco.util.regex;

public interface AssignNode extends BinaryNode { }
