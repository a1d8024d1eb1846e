package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with string value and
 * optional whitespace (tokens) at three specific positions.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeProcessingInstruction
 */
public interface SmSequenceTypeProcessingInstructionFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The sequence type specification whitespace position after the
	 * keyword.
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

	/**
	 * Set the delimiter to wrap a string literal. Default is an apostrophe.
	 * @param stringLiteralDelim delimiter to wrap string literal
	 */
	void setStringLiteralDelim(char stringLiteralDelim);
}
