package com.tibco.xml.adom.impl;

/**
 * An interface used to populate a template map
 *
 */
public interface TemplateSource {
    /**
     * Returns the value of a field
     * @param name
     * @param namespace
     * @return The value
     */
    public String getValue(String name, String namespace) throws Exception;
    
    /**
     * Returns the next template source down
     * @param name The name of the source object to retrieve
     * @param namespace The namespace (may be null)
     * @return The template source
     */
    public TemplateSource getChild(String name, String namespace) throws Exception;

    /**
     * Move to the next source to output
     * @return true if a next one exists, false otherwise
     */
    public boolean toNext() throws Exception;
}
