package com.tibco.xml.schema;

/**
 * An interface to be implemented by objects requiring to be able to get the
 * SmComponent (top level elements, types, attributes, model groups, etc) of a 
 * SmNamespace. 
 *
 *
 */
public interface SmComponentConsumer {

    /** 
     * Sets a SmComponentProvider    
     */
    public void setComponentProvider(SmComponentProvider resolver);

} // SmComponentConsumer
