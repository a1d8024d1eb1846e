package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with whitespace (tokens)
 * at five specific positions.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeAttribute
 */
public interface SmSequenceTypeAttributeFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The attribute specification whitespace position after the
	 * attribute keyword.
	 */
	public static final int WS_KEYWORD = 0;

    /**
     * The attribute specification whitespace position after the
     * left parenthesis.
     */
    public static final int WS_PAREN_LEFT = 1;

    /**
     * The attribute specification whitespace position before the
     * comma.
     */
    public static final int WS_BEFORE_COMMA = 2;
    
    /**
     * The attribute specification whitespace position after the
     * comma.
     */
    public static final int WS_AFTER_COMMA = 3;

    /**
     * The attribute specification whitespace position before the
     * right parenthesis.
     */
    public static final int WS_PAREN_RIGHT = 4;
}
