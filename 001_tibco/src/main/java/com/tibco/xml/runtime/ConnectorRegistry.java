/*
 * Hands out connection builders and component factories by class name; only builder creation
 * declares class loading failures.
 */
package com.tibco.xml.runtime;

public interface ConnectorRegistry {
	public ConnectionBuilder createBuilder(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	public ComponentFactory createFactory(String className);
}
