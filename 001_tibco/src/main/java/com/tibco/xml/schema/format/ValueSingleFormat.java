/*
 * Defines the single step code BASE_STEP for the formatter returned by valueFormat.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface ValueSingleFormat extends SmSequenceTypeSingleFormat {
	int BASE_STEP = 0;
}
