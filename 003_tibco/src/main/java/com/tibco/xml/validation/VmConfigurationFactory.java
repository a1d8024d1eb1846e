package com.tibco.xml.validation;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A class to build the state machine for the given input.
 * Implementations of this interface will generally cache the
 * newly constructed {@link VmConfiguration} so that it can be reused
 * for multiple input sequences.
 * 
 */
public interface VmConfigurationFactory {

    /**
     * Constructs a new {@link VmConfiguration} if one isn't already cached.
     * @param inputSequence the <code>XMLSequenceType</code> being validated.
     * @return newly constructed {@link VmConfiguration}
     */
    VmConfiguration newConfiguration(SmSequenceType inputSequence);

}
