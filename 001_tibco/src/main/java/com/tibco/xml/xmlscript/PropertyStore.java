package com.tibco.xml.xmlscript;

/**
 * Properties are keyed by the pair of namespace and local name.
 */
interface PropertyStore {

    /**
     * Assigns a property.
     */
    public void put(String namespace, String localName, String propertyValue);

    /**
     * Tests for the presence of a property.
     */
    public boolean contains(String namespace, String localName);

    /**
     * Gets the value of a property.
     */
    public String get(String namespace, String localName);

}
