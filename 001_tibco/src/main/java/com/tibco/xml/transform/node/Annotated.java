package com.tibco.xml.transform.node;

import java.util.Map;

/**
 * Provides the attributes of a node.
 */
public interface Annotated {

    /**
     * Returns the defined attributes for this node.
     * @return Map
     */
    public Map getAttributes();

}
