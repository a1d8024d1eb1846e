package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.NodeMarker;

/**
 * Internal Function Interface for getting child nodes of a TMNode.
 */
public interface ChildProvider {
	/**
	 * Returns the child markers of the node.
	 */
	NodeMarker [] getChildren();
}
