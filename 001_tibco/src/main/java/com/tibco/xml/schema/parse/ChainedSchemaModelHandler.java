/*
 * Records each schema passed to putSchema in a local list before forwarding it to an optional
 * delegate. Callers can iterate over the recorded schemas or clear them, and clearing never
 * reaches the delegate.
 */
package com.tibco.xml.schema.parse;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delegates SchemaModelHandler calls, and keeps an internal record of the schemas used for local use.
 */
class ChainedSchemaModelHandler implements SchemaModelHandler {
    List schemas = new ArrayList();
    SchemaModelHandler delegate;

    public void putSchema(String systemId, SmSchema schema)
    {
        schemas.add(schema);
        // With a null delegate the schema is still recorded locally but is not forwarded anywhere.
        if (delegate != null) {
            delegate.putSchema(systemId, schema);
        }
    }

    public void clearSchemas()
    {
        schemas.clear();
    }

    public Iterator schemaIterator()
    {
        return schemas.iterator();
    }

    public ChainedSchemaModelHandler(SchemaModelHandler delegate)
    {
        this.delegate = delegate;
        schemas.clear();
    }
}
