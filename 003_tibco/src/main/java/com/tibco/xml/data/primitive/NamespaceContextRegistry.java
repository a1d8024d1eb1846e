package com.tibco.xml.data.primitive;

/**
 * Provides a way of creating a registry of namespaces.
 *
 */
public interface NamespaceContextRegistry extends NamespaceContext {

    /**
     * Returns the prefix for the given namespace URI, registering one if needed.
     *
     * @param namespaceURI The namespace URI for which to get or generate a prefix.
     * @return The prefix for the given namespace URI.
     */
    String getOrAddPrefixForNamespaceURI(
            String namespaceURI);

    /**
     * Returns the prefix for the given namespace URI, registering one if needed.
     *
     * @param prefixToUse    The preferred prefix.
     * @param namespaceURI The namespace URI for which to get or generate a prefix.
     * @return The prefix for the given namespace URI.
     */
    String getOrAddPrefixForNamespaceURI(
            String prefixToUse,
            String namespaceURI);

}
