package com.tibco.xml.data.primitive;

/**
 * Resolves a prefix, given a namespace URI.
 *
 */
public interface NamespaceToPrefixResolver {

    /**
     * Gets a prefix for the given namespace URI.
     * If the namespace URI is not known (i.e. no prefix known), a
     * NamespaceNotFoundException is thrown.
     *
     * @param namespaceURI The namespace URI.
     * @return The prefixToUse for the namespace URI.
     * @throws NamespaceNotFoundException If the namespace URI is not known.
     */
    String getPrefixForNamespaceURI(String namespaceURI)
        throws NamespaceNotFoundException;

    /** Exception thrown when a namespace is not found */
    public static class NamespaceNotFoundException extends Exception {

        /** The namespace URI that was not found */
        private final String m_namespaceURI;

        /**
         * Constructor.
         * @param namespaceURI The namespace URI that was not found.
         */
        public NamespaceNotFoundException(String namespaceURI) {
            // A null URI reads as "Namespace not found: null". getNamespaceURI returns the value
            // exactly as passed, including null.
            super("Namespace not found: " + namespaceURI);
            m_namespaceURI = namespaceURI;
        }

        /**
         * Returns the namespace URI that was not found.
         * @return The namespace URI that was not found.
         */
        public String getNamespaceURI() {
            return m_namespaceURI;
        }
    }
}
