package com.tibco.xml.schema.channel;

/**
 * SchemaModelConsumer enables a Consumer to expose a SchemaModelProvider
 * to a Producer channel.
 */
public interface SchemaModelConsumer {
    /**
     * Passing null detaches the provider; SchemaModelGetConnectionBuilder does this on disconnect.
     */
    public void setSchemaModelProvider(SchemaModelProvider schemaProvider);
}
