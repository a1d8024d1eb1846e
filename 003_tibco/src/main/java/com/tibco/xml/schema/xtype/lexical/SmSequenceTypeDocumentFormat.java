package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with whitespace (tokens)
 * at three specific positions.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeDocument
 */
public interface SmSequenceTypeDocumentFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The sequence type specification whitespace position after the
	 * document keyword.
	 */
	public static final int WS_KEYWORD = 0;

    /**
     * The sequence type specification whitespace position after the
     * left parenthesis.
     */
    public static final int WS_PAREN_LEFT = 1;

    /**
     * The sequence type specification whitespace position before the
     * right parenthesis.
     */
    public static final int WS_PAREN_RIGHT = 2;
}
