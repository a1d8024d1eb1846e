package com.tibco.xml.transform.node;

/**
 * interface for key value pair
 *
 */
public interface NameEntry {

    /**
     * Key and value of one pair, as held in ParamHolder parameters.
     */
    public abstract String getKey();

    public abstract String getValue();

}
