package com.tibco.xml.data.primitive;

/**
 * An interface to provide base uri context for node-constructing functions
 */
public interface XmlBaseContext {
    /**
     * Base URI given to node-constructing functions.
     */
    String getBaseURI();
}
