package com.tibco.xml.mapperui.emfapi;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 *
 * This is the plugin for com.tibco.xml.mapperui.emfapi, which accesses the
 * TIBCO Designer XSLT Mapper component using pure EMF handles.
 */
public class Activator extends AbstractUIPlugin {

	//The shared instance.
	private static Activator plugin;

	/**
	 * The plug-in ID.
	 */
	public static final String PLUGIN_ID = "com.tibco.xml.mapperui.emfapi"; 
	
	/**
	 * The constructor
	 */
	public Activator()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception
	{
		// The shared instance is set only after super.start returns, so getDefault returns null
		// until the bundle has started.
		super.start(context);
		plugin = this;
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception
	{
		// The shared instance is cleared before super.stop, so getDefault returns null from the
		// moment shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

}
