/*
 * Adds to the component factory a way to create DesignTime objects and two capability flags that
 * callers can query.
 */
package com.tibco.xml.schema.build;

/**
 * A component factory that also serves the target-namespace cache and design-time data.
 */
public interface MutableComponentFactoryTNS extends MutableComponentFactory {
    DesignTime createDesignTime();
    boolean isDesignTime();
    boolean isTargetNamespaceCacheAware();
}
