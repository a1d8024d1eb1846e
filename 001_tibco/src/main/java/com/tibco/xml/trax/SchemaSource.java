/*
 * Wraps a SchemaModelProvider as a TrAX Source, so it can go wherever a javax.xml.transform Source
 * is expected.
 */
package com.tibco.xml.trax;

import com.tibco.xml.schema.channel.SchemaModelProvider;

import javax.xml.transform.Source;

public class SchemaSource implements Source {
    private String systemId;

    private final SchemaModelProvider schemaModelProvider;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public SchemaModelProvider getSchemaModelProvider() {
        return schemaModelProvider;
    }
    /**
     * The provider is fixed once set here; systemId stays null until setSystemId is called.
     */
    public SchemaSource(SchemaModelProvider schemaModelProvider) {
        this.schemaModelProvider = schemaModelProvider;
    }
}
