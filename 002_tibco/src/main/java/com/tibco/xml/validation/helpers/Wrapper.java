package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.Iterator;

/**
 * Wrapper to map schema provider to a namespace provider.
 * Warning: Does not have all functionality of namespace provider (namespace list not implemented)
 */
public class Wrapper implements SmNamespaceProvider {
      
    @Override
    public SmNamespace getNamespace(String namespaceUri) {
        // The schema the provider returns for this URI is handed back as the namespace.
        return schemaModelProvider.getSchema(namespaceUri);
    }

    @Override
    public Iterator getNamespaces() {
        // Always throws, so callers must not enumerate namespaces through a Wrapper.
        throw new UnsupportedOperationException(); // not implemented
    }

    public Wrapper(SchemaModelProvider schemaModelProvider) {
        this.schemaModelProvider = schemaModelProvider;
    }
    
    private SchemaModelProvider schemaModelProvider;
}
