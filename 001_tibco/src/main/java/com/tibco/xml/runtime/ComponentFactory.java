/*
 * Creates a channel component from a type name, and reports class loading and instantiation
 * failures.
 */
package com.tibco.xml.runtime;

public interface ComponentFactory {
	public ChannelComponent createComponent(String typeName) throws ClassNotFoundException, InstantiationException, IllegalAccessException;
}
