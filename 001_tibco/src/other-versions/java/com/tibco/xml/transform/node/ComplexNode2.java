/*
 * Combines base node, query, type-info, value and typed-node contracts without adding members.
 */
package com.tibco.xml.transform.node;

public interface ComplexNode2 extends BaseNodeB, QueryHolder, TypeInfoHolder, ValueNode, TypedNode {
    
}
