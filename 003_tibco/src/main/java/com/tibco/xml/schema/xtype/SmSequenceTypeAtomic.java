package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Describes the atomic types, STRING, INTEGER, etc.
 */
public interface SmSequenceTypeAtomic extends SmSequenceType {
}
