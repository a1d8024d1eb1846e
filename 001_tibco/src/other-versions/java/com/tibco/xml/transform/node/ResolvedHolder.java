package com.tibco.xml.transform.node;

/**
 * A node that can be resolved into a ChoiceNode. 
 * 
 */
public interface ResolvedHolder extends ValueNode2 {
}
