package com.tibco.xml.schema.channel;

import com.tibco.xml.schema.SmSchema;

/**
 * SchemaModelHandler enables a Consumer to accept a SmSchema from a 
 * Supplier channel.
 */
public interface SchemaModelHandler {
    /**
     * The schema may be null; the tracer forwards it to its handler unchanged.
     */
    public void putSchema(String namespace, SmSchema schema);
}
