package com.tibco.xml.transform.node;

/**
 * A node in the datamodel that can be resolved into a ChoiceNode.
 * 
 */
public interface ResolvedNode extends ValueNode2 {
}
