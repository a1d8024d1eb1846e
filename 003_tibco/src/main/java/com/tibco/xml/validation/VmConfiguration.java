package com.tibco.xml.validation;

/**
 * Supplies VmProcessor instances; newProcessor reports setup failures as VmConfigurationException.
 */
public interface VmConfiguration {

    /**
     * Creates a new {@link VmProcessor}
     */
    VmProcessor newProcessor()
        throws VmConfigurationException;
}
