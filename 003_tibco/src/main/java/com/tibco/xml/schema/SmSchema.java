package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * A schema in the object model.
 */
public interface SmSchema extends SmNamespace {
    public String getLocation();

    public SmFlavor getFlavor();

    /**
     * Check the schema for errors, reporting them to the given handler.
     * @param eh the error handler
     * @throws SmException
     */
    public void checkErrors(SmSchemaError.Handler eh) throws SmException;

    /**
     * Get an unmodifiable iterator over the foreign attributes present on xs:schema element
     */
    public Iterator getMetaForeignAttributes();

    /**
     * Get an unmodifiable iterator over the annotations present in the schema
     */
    public Iterator getAnnotations();
}
