package com.tibco.xml.transform.node;

/**
 * An item represents a single element in the transform data model.
 * 
 */
public interface Item extends Node2 {
}
