package com.tibco.xml.transform.node;

/**
 * introduces interface ExpressionNode
 */
public interface ExpressionNode extends QueryHolder, TypedNode {

}
