package com.tibco.xml.transform.node;

/**
 * An optionally-present single node value.
 * 
 */
public interface OptionalNode {
    /**
     * Check isPresent before reading the node with getNode.
     */
    boolean isPresent();

    NodeMarker getNode();
    
    void clearNode();
}
