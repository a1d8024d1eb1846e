package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

/**
 * @see com.tibco.xml.schema.xtype.SmSequenceTypeAtomic
 */
public interface SmSequenceTypeAtomicFormat extends SmSequenceTypeSingleFormat {
}
