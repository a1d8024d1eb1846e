package com.tibco.xml.transform.impl.model;

/**
 * An interface to indicate a node type that can be visited by a
 * {@link NodeVisitor}.
 *
 */
public interface VisitableNode {

}
