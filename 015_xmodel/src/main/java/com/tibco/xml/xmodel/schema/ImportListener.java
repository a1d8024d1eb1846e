/*
 * Callback told when a namespace import with its schema location is added or removed.
 */
package com.tibco.xml.xmodel.schema;

public interface ImportListener {

public void importAdded(String namespaceUri, String schemaLocation);

public void importRemoved(String namespaceUri, String schemaLocation);

}
