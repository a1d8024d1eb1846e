/*
 * Defines the LOW_STEP and HIGH_STEP codes shared by the item, text and void format interfaces.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface BaseSingleFormat extends SmSequenceTypeSingleFormat {
	int LOW_STEP = 0;
	int HIGH_STEP = 1;
}
