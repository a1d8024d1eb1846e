package com.tibco.xml.transform.node;

/**
 * declares interface ExtendedNode
 */
public interface ExtendedNode extends BaseNodeB, ValueNode, FlagHolder2, TypedNode {

}
