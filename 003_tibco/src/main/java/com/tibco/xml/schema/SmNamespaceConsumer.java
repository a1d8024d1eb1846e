package com.tibco.xml.schema;

/**
 * An interface to be implemented by objects requiring to be able to get the
 * namespaces known by another SmNamespaceConsumer. 
 *
 */
public interface SmNamespaceConsumer {

    /** 
     * Sets a SmNamespaceProvider    
     */
    public void setNamespaceProvider(SmNamespaceProvider resolver);

} // SmNamespaceConsumer
