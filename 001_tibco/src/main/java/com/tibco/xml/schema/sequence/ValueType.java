package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface for a sequence type where there is a value available.
 */
public interface ValueType extends SmSequenceType {
    // No additional methods.
}
