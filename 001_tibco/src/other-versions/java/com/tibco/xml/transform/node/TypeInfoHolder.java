package com.tibco.xml.transform.node;

/**
 *
 * Provides the type information of a node. 
 */
public interface TypeInfoHolder {

    /**
     * Type information is returned as a NodeList2.
     */
    NodeList2 getTypeInfo();
}
