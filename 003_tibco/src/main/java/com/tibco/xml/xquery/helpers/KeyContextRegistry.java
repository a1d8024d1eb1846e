package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A context is added under a system identifier and gets back an integer id. getContext, however,
 * takes that id as a String.
 */
interface KeyContextRegistry {

    /**
     * Add a key context to the registry.
     * 
     * @param systemId a system identifier
     * @param context the context information
     * @return an integer identifier for the context in the registry
     */
    int addContext(String systemId, KeyContext context);
    
    /**
     * Get the key context assigned to the registry with the given id.
     * 
     * @param id the identifier of the key context
     * @return the key context
     */
    KeyContext getContext(String id);
    
    /**
     * Get the key context related to a node.
     * 
     * @param node the node to lookup
     * @return the context
     */
    KeyContext getContextForNode(XmlTreeNode node);
}
