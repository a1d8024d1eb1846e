/*
 * Declares a typed value node whose container is an AttributeValueTemplate that can be read and
 * replaced.
 */
package com.tibco.xml.transform.node;

/**
 * Interface ContainerNode
 */
public interface ContainerNode extends BaseNodeB, ValueNode, TypedNode {

	public abstract AttributeValueTemplate getContainer();

	public abstract void setContainer(AttributeValueTemplate container);

}
