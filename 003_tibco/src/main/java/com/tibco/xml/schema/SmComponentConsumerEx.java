package com.tibco.xml.schema;

/**
 * An interface to be implemented by objects requiring to be able to resolve the
 * SmComponent (top level elements, types, attributes, model groups, etc) of a 
 * SmNamespace. 
 *
 *
 */
public interface SmComponentConsumerEx {

    /** 
     * Sets a SmComponentProviderEx    
     */
    public void setComponentProviderEx(SmComponentProviderEx resolver);

} // SmComponentConsumerEx
