package com.tibco.xml.processor;

/**
 * Supplies namespace prefixes on demand, independent of any namespace URI.
 */
public interface PrefixGenerator {

    /**
     * Creates a new unused namespace prefix. 
     */
    public String createPrefix();
    
}
