package com.tibco.xml.transform.ast;

/**
 * Callback applied to marker nodes.
 */
public interface Visitor {
    /**
     * Visit a marker node
     * @param node the node to visit
     */
    void visit(Marker node);
}
