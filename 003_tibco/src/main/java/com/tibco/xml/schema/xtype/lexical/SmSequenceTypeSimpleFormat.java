package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Abstract super-interface for sequence type keyword specification.
 */
public interface SmSequenceTypeSimpleFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The sequence type specification whitespace position after the
	 * special keyword.
	 */
	public static final int WS_KEYWORD = 0;

    /**
     * The sequence type specification whitespace position inside the
     * content-less parenthesis pair. This is present for every keyword,
     * regardless of the specific "simple" type (void, text, node, item,
     * comment, ...).
     */
    public static final int WS_PAREN = 1;
}
