/*
 * Resolves namespaces by URI through a SchemaModelProvider and returns whatever schema it gives
 * for that URI as the namespace, null included.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.Iterator;

/**
 * Simple adapter that converts a SchemaModelProvider into a
 * NamespaceProvider.
 */
public class SchemaNamespaceAdapter implements SmNamespaceProvider {

    private SchemaModelProvider schemaModelProvider;

    public SmNamespace getNamespace(String namespaceURI) {
        return this.schemaModelProvider.getSchema(namespaceURI);
    }

    /**
     * Listing all namespaces is not supported; callers can only look namespaces up by URI.
     */
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException();
    }

    public SchemaNamespaceAdapter(SchemaModelProvider schemaModelProvider) {
        this.schemaModelProvider = schemaModelProvider;
    }
}
