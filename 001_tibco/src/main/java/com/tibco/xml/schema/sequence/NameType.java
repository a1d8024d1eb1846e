package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Interface for a sequence type where some kind of name is available.
 */
public interface NameType extends SmSequenceType {
    // No additional methods.
}
