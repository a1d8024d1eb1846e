/*
 * Records each schema passed to putSchema in arrival order and, when a delegate is set, forwards
 * it with its namespace. The namespace itself is not kept.
 */
package com.tibco.xml.schema.parse;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SchemaCollector implements SchemaModelHandler{

    List schemas = new ArrayList();
    SchemaModelHandler delegate;

    public void putSchema(String namespace, SmSchema schema) {
        schemas.add(schema);
        if (delegate != null) {
            delegate.putSchema(namespace, schema);
        }
    }
    
    public SchemaCollector(SchemaModelHandler delegate) {
        this.delegate=delegate;
        schemas.clear();
    }
    
    public void clearSchemas() {
        schemas.clear();
    }
    
    /**
     * Iterates over the collector's own list rather than a copy.
     */
    public Iterator iterateSchemas() {
        return schemas.iterator();
    }
}
