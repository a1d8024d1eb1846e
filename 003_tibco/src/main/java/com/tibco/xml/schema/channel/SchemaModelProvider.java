package com.tibco.xml.schema.channel;

import com.tibco.xml.schema.SmSchema;

/**
 * SchemaModelProvider enables a Consumer to get a SmSchema from a 
 * Producer channel.
 */
public interface SchemaModelProvider {
    /**
     * May return null; the tracer also returns null while no provider is set.
     */
    public SmSchema getSchema(String namespace);
}
