/*
 * Declares a value node exposing its context items, a named option handler and a reset.
 */
package com.tibco.xml.transform.node;

/**
 * declares interface ContextNode
 */

public interface ContextNode extends BaseNodeB, ValueNode {

	public abstract ItemList getContext();

	public abstract NamedOptionNode getHandler();

	public abstract void reset();

}
