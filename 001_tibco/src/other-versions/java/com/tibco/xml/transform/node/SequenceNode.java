package com.tibco.xml.transform.node;

/**
 * declares interface SequenceNode
 */
public interface SequenceNode extends BaseNodeB, QueryHolder, ValueNode {

}
