package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with whitespace (tokens)
 * at six specific positions.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeElement
 */
public interface SmSequenceTypeElementFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The element specification whitespace position after the
	 * element keyword.
	 */
	public static final int WS_KEYWORD = 0;

    /**
     * The element specification whitespace position after the
     * left parenthesis.
     */
    public static final int WS_PAREN_LEFT = 1;

    /**
     * The element specification whitespace position before the
     * comma.
     */
    public static final int WS_BEFORE_COMMA = 2;

    /**
     * The element specification whitespace position after the
     * comma.
     */
    public static final int WS_AFTER_COMMA = 3;

    /**
     * The element specification whitespace position before the
     * nillable suffix.
     */
    public static final int WS_BEFORE_NILLABLE = 4;

    /**
     * The element specification whitespace position before the
     * right parenthesis.
     */
    public static final int WS_PAREN_RIGHT = 5;
}
