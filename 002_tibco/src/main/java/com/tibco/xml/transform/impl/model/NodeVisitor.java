package com.tibco.xml.transform.impl.model;

/**
 * Interface that defines a visitor of {@link VisitableNode}s.
 *
 */
public interface NodeVisitor {

	/**
	 * Called once for each node being visited. The interface fixes no traversal order.
	 */
	public void accept(VisitableNode node);
	
}
