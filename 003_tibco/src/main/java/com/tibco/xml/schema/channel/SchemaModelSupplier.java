package com.tibco.xml.schema.channel;

/**
 * SchemaModelSupplier enables a Producer to expose to a SchemaModelHandler
 * to a Customer channel.
 */
public interface SchemaModelSupplier {
    /**
     * Passing null detaches the handler; SchemaModelPutConnectionBuilder does this on disconnect.
     */
    public void setSchemaModelHandler(SchemaModelHandler schemaHandler);
}
