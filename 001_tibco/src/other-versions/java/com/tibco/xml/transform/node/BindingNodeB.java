package com.tibco.xml.transform.node;

/**
 * A named, typed value node with a name list.
 * 
 */
public interface BindingNodeB extends BaseNodeB, ValueNode, NameListHolder, TypedNode {

}
