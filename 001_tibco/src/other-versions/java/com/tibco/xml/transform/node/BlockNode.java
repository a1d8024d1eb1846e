/*
 * Declares a node whose block is an AttributeValueTemplate that can be read and replaced.
 */
package com.tibco.xml.transform.node;

/**
 * Defines interface BlockNode
 *
 */
public interface BlockNode extends BaseNodeB, ValueNode, ExpressionNode {

    public abstract AttributeValueTemplate getBlock();

    public abstract void setBlock(AttributeValueTemplate block);

}
