/*
 * Named node that also holds a query and four path attribute value templates, first to fourth,
 * each with its own getter and setter.
 */
package com.tibco.xml.transform.node;

public interface PathHolder extends NamedNode, QueryHolder {
    public AttributeValueTemplate getFirstPath();
    public void setFirstPath(AttributeValueTemplate v);
    public AttributeValueTemplate getSecondPath();
    public void setSecondPath(AttributeValueTemplate v);
    public AttributeValueTemplate getThirdPath();
    public void setThirdPath(AttributeValueTemplate v);
    public AttributeValueTemplate getFourthPath();
    public void setFourthPath(AttributeValueTemplate v);
}
