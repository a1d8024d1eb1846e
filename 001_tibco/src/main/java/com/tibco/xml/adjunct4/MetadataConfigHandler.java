package com.tibco.xml.adjunct4;

/**
 * Receives the adjunct definitions that a schema adjunct document declares. It is handed to
 * SchemaAdjunctHandler.parse by the caller that configures the adjunct handlers.
 */
public interface MetadataConfigHandler {

    /**
     * @return true if a handler class is configured for the adjunct of this name (its namespace)
     */
    public boolean hasHandlerClass(String name);

    /**
     * Registers a definition, once, the first time the document uses the adjunct.
     */
    public void addRule(AdjunctDefinition definition);
}
