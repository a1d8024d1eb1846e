package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * Interface for sequence type keyword specification with whitespace (tokens)
 * at no specific position.
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeChoice
 */
public interface SmSequenceTypeChoiceFormat extends SmSequenceTypeSingleFormat {
}
