package com.tibco.xml.transform.node;

/**
 * Marker interface for composite nodes
 */
public interface CompositeMarker extends TransformNode {

}
