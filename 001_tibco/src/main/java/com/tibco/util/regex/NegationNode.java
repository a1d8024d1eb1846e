package com.tibco.util.regex;

/**
 * Unary node that visitors receive through visit(NegationNode).
 */
public interface NegationNode extends UnaryNode { }
