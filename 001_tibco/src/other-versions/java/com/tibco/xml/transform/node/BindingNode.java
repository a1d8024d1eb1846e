package com.tibco.xml.transform.node;

/**
 * A node with a start and an end attribute value template.
 * 
 */
public interface BindingNode extends BaseNodeB, NameListHolder, TypedNode, ValueNode {
    /**
     * The start and end are held as attribute value templates.
     */
    public AttributeValueTemplate getStart();
    public void setStart(AttributeValueTemplate v);
    public AttributeValueTemplate getEnd();
    public void setEnd(AttributeValueTemplate v);
}
