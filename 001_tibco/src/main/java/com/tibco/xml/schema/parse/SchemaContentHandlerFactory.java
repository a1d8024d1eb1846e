/*
 * Builds a root schema content handler that is bound to the given driver.
 */
package com.tibco.xml.schema.parse;

public class SchemaContentHandlerFactory {

    public static SchemaContentHandlerBase create(SchemaContentDriver driver) {
        SchemaRootHandler rootHandler = new SchemaRootHandler();
        rootHandler.setDriver(driver);
        return rootHandler;
    }
}
