package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Marker interface for a sequence type that stands for a document node.
 */
public interface RefHandler extends SmSequenceType {
}
