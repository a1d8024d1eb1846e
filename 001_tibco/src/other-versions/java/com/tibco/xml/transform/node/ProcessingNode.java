package com.tibco.xml.transform.node;

/**
 * A node holding a value and a system id.
 *
 */
public interface ProcessingNode extends TransformNode {

    /**
     * @return the value
     */
    public abstract String getValue();

    /**
     * @param value
     */
    public abstract void setValue(String value);

    /**
     * @return systemid of the stylesheet
     */
    public abstract String getSystemId();

    /**
     * @param systemId systemid of the stylesheet
     */
    public abstract void setSystemId(String systemId);

}
