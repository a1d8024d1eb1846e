package com.tibco.xml.transform.model;

import java.util.Map;

/**
 * Model of a model element with output properties.
 * 
 */
public interface TmHasOutputProperties {
    /**
     * Raw Map type, so callers must cast both keys and values.
     */
    public Map getOutputProperties();
}
