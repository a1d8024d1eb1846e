package com.tibco.xml.data.primitive;

/**
 * This interface provides various resolution capabilities
 * for an XML content context any node might have
 */
public interface XmlContentResolver extends PrefixToNamespaceResolver {
    /**
     * Adds the base URI to prefix resolution for a node's content.
     */
    String getBaseURI();
}
