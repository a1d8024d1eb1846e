/*
 * Looks a schema up by system id in a first provider and asks a second provider only when the
 * first returns null.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

public class ChainedSchemaModelProvider implements SchemaModelProvider
{
    private final SchemaModelProvider first;
    private final SchemaModelProvider second;

    public ChainedSchemaModelProvider(SchemaModelProvider first, SchemaModelProvider second)
    {
        this.first=first;
        this.second=second;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String systemId)
    {
        SmSchema schema = first.getSchema(systemId);
        // If both providers return null, the caller gets null.
        if (schema == null) {
            schema = second.getSchema(systemId);
        }
        return schema;
    }
}
