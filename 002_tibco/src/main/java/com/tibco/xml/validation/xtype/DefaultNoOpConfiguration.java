/*
 * Configuration whose newProcessor builds a new DefaultNoOpProcessor on each call, so every caller
 * gets its own processor and its own handler slot.
 */
package com.tibco.xml.validation.xtype;

import com.tibco.xml.validation.VmConfiguration;
import com.tibco.xml.validation.VmConfigurationException;
import com.tibco.xml.validation.VmProcessor;

public class DefaultNoOpConfiguration implements VmConfiguration {

	public DefaultNoOpConfiguration() {
		super();
	}
	
	public VmProcessor newProcessor() 
	throws VmConfigurationException {
		return new DefaultNoOpProcessor();
	}

}
