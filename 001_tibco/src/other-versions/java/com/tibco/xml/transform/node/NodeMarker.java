package com.tibco.xml.transform.node;

/**
 * Marker interface for nodes.
 * 
 */
public interface NodeMarker extends Node2 {
}
