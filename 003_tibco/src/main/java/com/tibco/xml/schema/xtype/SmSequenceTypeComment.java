package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Describes the comment node type.
 */
public interface SmSequenceTypeComment extends SmSequenceType {
}
