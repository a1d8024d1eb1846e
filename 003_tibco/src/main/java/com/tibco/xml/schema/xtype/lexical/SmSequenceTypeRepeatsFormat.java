package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with whitespace (tokens)
 * at one specific position.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeRepeats#getCardinality()
 */
public interface SmSequenceTypeRepeatsFormat extends SmSequenceTypeSingleFormat {

	/**
	 * The sequence type specification whitespace position before the
	 * cardinality.
	 */
	public static final int WS_CARDINALITY = 0;
}
