package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Describes the 'anyNode' type. Matches document, element,
 * attribute, text, comment, or processing instruction.
 */
public interface SmSequenceTypeAnyNode extends SmSequenceType {
}
