package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Marker interface for a kind of sequence type.
 *
 * No functionality is defined.
 */
public interface SequenceTypeMarker3 extends SmSequenceType {
}
