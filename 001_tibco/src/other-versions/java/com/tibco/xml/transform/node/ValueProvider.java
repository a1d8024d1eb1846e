/*
 * Declares access to a value held as an OptionalNode.
 */
package com.tibco.xml.transform.node;

public abstract interface ValueProvider {

	public abstract OptionalNode getValueNode();

}
