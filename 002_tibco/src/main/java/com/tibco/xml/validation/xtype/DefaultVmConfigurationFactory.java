/*
 * Factory that ignores the requested sequence type and returns a new DefaultNoOpConfiguration on
 * every call, so any type gets pass-through processing.
 */
package com.tibco.xml.validation.xtype;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.validation.VmConfiguration;
import com.tibco.xml.validation.VmConfigurationFactory;

public class DefaultVmConfigurationFactory implements VmConfigurationFactory {

	public DefaultVmConfigurationFactory() {
		super();
	}

	public VmConfiguration newConfiguration(SmSequenceType xdataType) {
		return new DefaultNoOpConfiguration();
	}

}
