/*
 * Package-private class with no fields, methods or constructors of its own.
 */
package com.tibco.xml.xquery.printer;

class SerializationPlaceholder {
}
