package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Sequence type that wraps a single inner type.
 */
public interface WrappedSequenceType extends SmSequenceType {
    /**
     * @return The wrapped type.
     */
    public SmSequenceType getInnerType();
}
