/*
 * Looks up a schema in a primary provider and, only when that gives null, asks a fallback
 * provider.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

public class ChainedSchemaModelProvider
    implements SchemaModelProvider {
    private final SchemaModelProvider primary;

    private final SchemaModelProvider fallback;

    /**
     * A primary hit hides any fallback schema for the same namespace, and null comes back when
     * neither provider knows it.
     */
    public SmSchema getSchema(String namespaceUri) {
        SmSchema schema = primary.getSchema(namespaceUri);
        if (schema == null) {
            schema = fallback.getSchema(namespaceUri);
        }
        return schema;
    }

    public ChainedSchemaModelProvider(SchemaModelProvider primary, SchemaModelProvider fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
}
