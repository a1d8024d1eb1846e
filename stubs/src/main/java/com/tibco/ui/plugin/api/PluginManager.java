/*
 * Stand-in for the host application's plug-in API (com.tibco.ui.plugin.api), which no registry
 * serves: the two types PluginRegistry names.
 */
package com.tibco.ui.plugin.api;

/** Registers plug-in classes by the interface they implement and hands out instances. */
public interface PluginManager {

    boolean registerPlugin(String interfaceName, Class theClass, String fileName, int apiLevel);

    int getPluginApiCount(String interfaceName);

    Object getNthPlugin(String interfaceName, int n);

    ApplicationAccess getAppAccess();

    void setAppAccess(ApplicationAccess value);
}
