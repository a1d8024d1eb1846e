package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * <p>
 * Marker interface for tagged sequence types.
 * </p>
 */
public interface SequenceTypeTag extends SmSequenceType {

}
