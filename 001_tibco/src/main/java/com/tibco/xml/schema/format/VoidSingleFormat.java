/*
 * Adds nothing to BaseSingleFormat; it types the void keyword formatter.
 */
package com.tibco.xml.schema.format;

public interface VoidSingleFormat extends BaseSingleFormat {
}
