/*
 * Validation configuration whose newProcessor returns a fresh DefaultNoOpProcessor on every call,
 * so processors are never shared.
 */
package com.tibco.xml.validation.xtype;

import com.tibco.xml.validation.VmConfiguration;
import com.tibco.xml.validation.VmConfigurationException;
import com.tibco.xml.validation.VmProcessor;

public class DefaultNoOpConfiguration implements VmConfiguration {

	public VmProcessor newProcessor() throws VmConfigurationException {
		return new DefaultNoOpProcessor();
	}
}
