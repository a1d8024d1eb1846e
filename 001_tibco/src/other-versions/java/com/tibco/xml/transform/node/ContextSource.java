package com.tibco.xml.transform.node;

/**
 *
 * Provides the action context of a node.
 * 
 */
public interface ContextSource {
    /**
     * Returns the Action that serves as this node's context.
     */
    Action getContext();

}
