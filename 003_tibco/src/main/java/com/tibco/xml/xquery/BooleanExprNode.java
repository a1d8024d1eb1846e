package com.tibco.xml.xquery;

/**
 * A node in a boolean expression
 */
public interface BooleanExprNode {

}
