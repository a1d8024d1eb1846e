/*
 * Stand-in for the host application's plug-in API (com.tibco.ui.plugin.api), which no registry
 * serves: the two types PluginRegistry names.
 */
package com.tibco.ui.plugin.api;

/** What a host application lets its plug-ins reach; the host hands in its own implementation. */
public interface ApplicationAccess {
}
