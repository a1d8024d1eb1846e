/*
 * Step codes passed to appendIgnorable, numbered in the order the attribute formatter reaches each
 * position.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface AttributeSingleFormat extends SmSequenceTypeSingleFormat {
	int KEYWORD_STEP = 0;
	int OPEN_PAREN_STEP = 1;
	int NAME_SEPARATOR_STEP = 2;
	int NAME_STEP = 3;
	int CLOSE_PAREN_STEP = 4;

}
