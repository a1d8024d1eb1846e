/*
 * Adds nothing to BaseSingleFormat; it types the text keyword formatter.
 */
package com.tibco.xml.schema.format;

public interface TextSingleFormat extends BaseSingleFormat {
}
