package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Marker interface for a sequence type whose item is an atomic value.
 */
public interface AtomicItemType extends SmSequenceType {
}
