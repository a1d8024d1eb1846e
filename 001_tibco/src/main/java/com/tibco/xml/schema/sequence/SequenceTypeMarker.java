package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Marker interface for a sequence type.
 */
public interface SequenceTypeMarker extends SmSequenceType {
}
