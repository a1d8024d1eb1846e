package com.tibco.xml.transform.node;

/**
 * declares interface ElementNode
 */

public interface ElementNode extends BaseNodeB, ValueNode, TypedNode {

}
