package com.tibco.xml.transform.node;

/**
 * A node combining naming, query, sequence type, type and value properties.
 * 
 */
public interface CombinedNode extends BaseNodeB, NamedItem, QueryHolder, SequenceTypeHolder, TypedNode, ValueNode {
}
