/*
 * Named, typed value node whose lower and upper bounds are held as attribute value templates.
 */
package com.tibco.xml.transform.node;

/**
 *
 * A bound.
 */
public interface BoundNode extends BaseNodeB, ValueNode, TypedNode {
    AttributeValueTemplate getLower();
    void setLower(AttributeValueTemplate v);
    
    AttributeValueTemplate getUpper();
    void setUpper(AttributeValueTemplate v);
}
