package com.tibco.xml.data.primitive;

/**
 * A namespace that creates names within it.
 */
public interface XmlNamespace {
    /** 
     *  Retrieve the uri associated with this namespace
     */
    String getNamespaceUri();
    
    /**
     * Returns the Name for the given unprefixed name
     */
    ExpandedName getName(String pUnprefixedName);
}
