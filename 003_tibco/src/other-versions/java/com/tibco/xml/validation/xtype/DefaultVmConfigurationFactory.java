/*
 * Ignores the requested sequence type and returns a new DefaultNoOpConfiguration on every call, so
 * any type gets pass-through processing.
 */
package com.tibco.xml.validation.xtype;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.validation.VmConfiguration;
import com.tibco.xml.validation.VmConfigurationFactory;

public class DefaultVmConfigurationFactory implements VmConfigurationFactory {

	public VmConfiguration newConfiguration(SmSequenceType sequenceType) {
		return new DefaultNoOpConfiguration();
	}
}
