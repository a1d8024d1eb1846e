package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * Intended for SmSchemaSpace/SmSchema interaction.
 *
 */
public interface SmNamespaceProvider {

    /**
     * Gets the set of expose namespaces resolved by this component.
     * @return Set of SmNamespace.
     */
    public Iterator getNamespaces ();

    /**
     * Gets the namespace having the specified URI.
     * @param namespaceUri Namespace URI string
     * @return The matching namespace
     */
    public SmNamespace getNamespace (String namespaceUri);
} // SmNamespaceProvider
