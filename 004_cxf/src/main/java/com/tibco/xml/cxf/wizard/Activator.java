package com.tibco.xml.cxf.wizard;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle 
 */

public class Activator extends AbstractUIPlugin {
	
	
	//The plug-in ID
	public static final String PLUGIN_ID = "com.tibco.xml.cxf.wizard";
	
	//The custom XPath function extension point ID
	public static final String CUSTOM_XPATH_FUNCTION_EXTENSION_POINT_ID = "com.tibco.xml.cxf.common.customXPathFunction";

	// The shared instance
	private static Activator plugin;
	
	

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after super.start and cleared before super.stop, so
		// getDefault returns null outside that window.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}


}
