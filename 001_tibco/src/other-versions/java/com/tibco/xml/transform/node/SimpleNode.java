package com.tibco.xml.transform.node;

/**
 * A named, typed value node. 
 * 
 */
public interface SimpleNode extends BaseNodeB, ValueNode, TypedNode {

}
