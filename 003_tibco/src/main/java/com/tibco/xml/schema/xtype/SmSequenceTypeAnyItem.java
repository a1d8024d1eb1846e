package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Describes the 'anyItem' type. Matches any node kind, or any
 * atomic value.
 */
public interface SmSequenceTypeAnyItem extends SmSequenceType {
}
