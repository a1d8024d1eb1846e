package com.tibco.xml.mappermodel.emfapi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator for com.tibco.xml.mappermodel.emfapi bundle. Currently does nothing but manage the bundle context.
 */
public class Activator implements BundleActivator {

    private static BundleContext bundleContext;

    /**
     * Null before start and after stop, so callers must handle a missing context.
     */
    static BundleContext getBundleContext() {
        return bundleContext;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        bundleContext = context;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        bundleContext = null;
    }

}
