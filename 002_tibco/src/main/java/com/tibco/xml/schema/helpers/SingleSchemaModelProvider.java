package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 *         An SchemaModelProvider which uses single schema provided
 */
public class SingleSchemaModelProvider implements SchemaModelProvider {
    /**
     * The single schema
     */
    private SmSchema schema;

    /**
     * Construct with grammar.
     * 
     * @param smSchema
     *            Grammar to provide
     */
    public SingleSchemaModelProvider(SmSchema smSchema) {
        schema = smSchema;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String namespace) {
        // Matches only the schema's own namespace. A null namespace matches a schema with no
        // target namespace, and anything else gives null.
        if ((namespace == null && schema.getNamespace() == null)
                || (namespace != null && namespace.equals(schema.getNamespace()))) {
            return schema;
        } else {
            return null;
        }
    }

}
