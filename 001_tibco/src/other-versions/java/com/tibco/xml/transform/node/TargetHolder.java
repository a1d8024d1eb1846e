/*
 * Query-holding typed value node with a settable target attribute value template.
 */
package com.tibco.xml.transform.node;

public interface TargetHolder extends BaseNodeB, QueryHolder, FlagHolder2, ValueNode, TypedNode {
    public AttributeValueTemplate getTarget();
    public void setTarget(AttributeValueTemplate v);
}
