package com.tibco.xml.data.primitive;

/**
 * Unlike NamespaceToPrefixResolver, this lookup declares no checked exception.
 */
public interface NamespaceToPrefixResolver2 {

    /**
    * Gets a prefix for the given namespace URI.
    */
    String getPrefix(String namespaceURI);

}
