package com.tibco.xml.cxf.soa.wizard;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.pde.core.plugin.IPluginBase;

/**
 * The SOA Creation wizard interface
 *
 */
public abstract class SOAProjectGenerator {

	
	/**
	 *
	 * Given a PluginBase instance and a map of options, this method generates the SOA project and all
	 * related artifacts.
	 * @param pluginBase a instance of IPluginBase
	 * @param optionsMap the request options
	 * @throws CoreException
	 */
	public void createSOAProject(IPluginBase pluginBase,
			Map<String, String> optionsMap) throws CoreException {

	}
}
