/*
 * Adds or removes the per-namespace handlers that process adjunct elements.
 */
package com.tibco.xml.adjunct;

public interface AdjunctHandlerRegistry{
	public void registerHandler(AdjunctNamespaceHandler processor);
	public void unregisterHandler(AdjunctNamespaceHandler processor);
}
