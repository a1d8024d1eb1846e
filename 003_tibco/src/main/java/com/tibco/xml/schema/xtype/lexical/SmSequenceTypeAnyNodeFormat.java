package com.tibco.xml.schema.xtype.lexical;

/**
 * Interface for sequence type keyword specification with string value and
 * optional whitespace (tokens) at two specific positions.
 */
public interface SmSequenceTypeAnyNodeFormat extends SmSequenceTypeSimpleFormat {
}
