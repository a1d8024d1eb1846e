/*
 * OSGi bundle activator that keeps the bundle context in a static field while the bundle runs;
 * getContext returns null before start and after stop.
 */
package com.tibco.xml.xmodel;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class XModelPlugin implements BundleActivator {

	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}
	
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
	}

	public void stop(BundleContext bundleContext) throws Exception {
		context = null;
	}

}
