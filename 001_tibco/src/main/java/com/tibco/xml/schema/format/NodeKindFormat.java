/*
 * Marker interface with no members, extending the base single format.
 */
package com.tibco.xml.schema.format;

public interface NodeKindFormat extends BaseSingleFormat {
}
