/*
 * Stores attribute values by name, and lists the names held.
 */
package com.tibco.io.uri;

/**
 * Named attributes describing the resource of a URIScheme.
 */
public interface URIMetaData {
    void setAttribute(String name, Object value);

    Object getAttribute(String name);

    String[] getAttributeList();
}
