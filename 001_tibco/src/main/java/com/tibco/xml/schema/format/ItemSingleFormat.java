/*
 * Adds nothing to BaseSingleFormat; it types the item keyword formatter.
 */
package com.tibco.xml.schema.format;

public interface ItemSingleFormat extends BaseSingleFormat {
}
