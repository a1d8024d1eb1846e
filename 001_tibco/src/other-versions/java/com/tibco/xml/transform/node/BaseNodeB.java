package com.tibco.xml.transform.node;

/**
 *
 * A named node in the runtime model.
 * 
 */
public interface BaseNodeB extends NamedNode, NodeMarker {
}
