package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * 
 * Marks a sequence type as a text node.
 *
 */
public interface TextNodeMarkerType extends SmSequenceType {
}
