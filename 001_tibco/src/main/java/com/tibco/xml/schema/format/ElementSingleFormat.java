/*
 * Step codes for the appendIgnorable positions in the element formatter; SUFFIX_STEP comes just
 * before the closing parenthesis.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface ElementSingleFormat extends SmSequenceTypeSingleFormat {
	int KEYWORD_STEP = 0;
	int OPEN_PAREN_STEP = 1;
	int NAME_SEPARATOR_STEP = 2;
	int NAME_STEP = 3;
	int CLOSE_PAREN_STEP = 4;
	int SUFFIX_STEP = 5;
}
