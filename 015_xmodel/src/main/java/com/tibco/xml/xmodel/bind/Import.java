/*
 * Immutable pair holding the namespace URI and schema location of a schema import. Both are set
 * once in the constructor, and since nothing checks them, either may be null.
 */
package com.tibco.xml.xmodel.bind;

/**
 * A schema the stylesheet imports: its namespace and its location.
 */
public final class Import {

    private final String namespaceUri;
    private final String schemaLocation;

    public Import(String namespaceUri, String schemaLocation) {
        this.namespaceUri = namespaceUri;
        this.schemaLocation = schemaLocation;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }
}
