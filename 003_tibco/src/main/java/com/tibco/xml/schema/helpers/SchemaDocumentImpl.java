/*
 * Declares an empty public class with no fields or methods.
 */
package com.tibco.xml.schema.helpers;

public class SchemaDocumentImpl {
}
