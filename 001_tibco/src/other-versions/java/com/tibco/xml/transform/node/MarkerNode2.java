package com.tibco.xml.transform.node;

/**
 * A transform node used as a marker.
 * 
 */
public interface MarkerNode2 extends TransformNode {

}
