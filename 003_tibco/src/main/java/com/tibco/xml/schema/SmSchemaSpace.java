package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * The root object of a constructed schema object model,
 * containing other schemas and providing linkage between them.
 */
public interface SmSchemaSpace {

    /**
     * Policy for checking errors on add.
     */
    public static final String CHECK_ERRORS_POLICY =
        "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS";

    /**
     * Policy for automatically creating a namespace URI
     * when there is no non-empty namespace specified.
     */
    public static final String AUTO_NAMESPACE_POLICY =
        "com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE";

    /**
     * Policy key for the SOX schema path.
     */
    public static final String SOX_SCHEMA_PATH =
            "com.tibco.xml.validation.SOXSchemaPath";

    /**
     * Set a policy value
     */
    public void setPolicy(String key,String value);

    /**
     * Return whether a policy is set
     */
    public boolean isPolicySet(String key);

    /**
     * Return a policy value
     */
    public String getPolicy(String key);

    /**
     * Set the default error handler for the schema space
     */
    public void setErrorHandler(SmSchemaError.Handler eh);

    /**
     * Get the error handler for the schema space.
     */
    public SmSchemaError.Handler getErrorHandler();

    /**
     * Add a schema given a location (can be null)
     */
    public void add(SmSchema s,String location) throws SmException;

    /**
     * Add a schema with an unknown location
     */
    public void add(SmSchema s) throws SmException;

    /**
     * Add an XDR schema
     */
    public void addXDR(SmSchema s,String location) throws SmException;

    /**
     * Add a DTD schema
     */
    public void addDTD(SmSchema s,String location) throws SmException;

    /**
     * Remove a schema from the space
     */
    public SmSchema remove(SmSchema s);

    /**
     * Remove the schema with the given namespace URI
     */
    public SmSchema remove(String namespaceUri);

    /**
     * Remove the DTD with the given name
     */
    public SmSchema removeDTD(String name);

    /**
     * Add a schema set to this space
     */
    public void add(SmSchemaSpace ss);

    /**
     * Remove a schema set from this space.
     */
    public boolean remove(SmSchemaSpace ss);

    /**
     * Get the schema with the given namespace URI.
     */
    public SmSchema get(String namespaceUri);

    /**
     * Get the DTD with the given public ID
     */
    public SmSchema getDTD(String pubId);

    /**
     * Get a preferred prefix for a namespace URI in this space
     */
    public String getPreferredPrefix(String namespaceUri);

    /**
     * Return an iterator over the schemas in this set
     */
    public Iterator schemaIterator();

    /**
     * Return an iterator over the schema sets in this set.
     */
    public Iterator schemaSpaceIterator();

    /**
     * Return an iterator over the DTDs in this set.
     */
    public Iterator dtdIterator();
}
