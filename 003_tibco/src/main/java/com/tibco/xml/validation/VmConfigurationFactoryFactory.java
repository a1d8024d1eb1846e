package com.tibco.xml.validation;

import com.tibco.xml.validation.xtype.DefaultVmConfigurationFactory;

/**
 * Factory for creating instances of {@link VmConfigurationFactory}
 * 
 */
public final class VmConfigurationFactoryFactory {

    private VmConfigurationFactoryFactory(){};
    

    /**
     * Create an instance of {@link VmConfigurationFactory}
     * @return newly constructed {@link VmConfigurationFactory}
     */
    public static VmConfigurationFactory createFactory() {
        // Returns a new DefaultVmConfigurationFactory on each call. The private constructor keeps
        // this class static-only.
        return new DefaultVmConfigurationFactory();
    }
}
