package com.tibco.xml.transform.node;

/**
 * define an interface Markernode
 *
 */
public interface MarkerNode extends BaseNodeB {

}
