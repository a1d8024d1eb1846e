package com.tibco.xml.runtime;

/**
 * A Context consumer black box. 
 * A context consumer receives an external context when it exists.
 * The context provider component allows the creation of connection builders and 
 * access to factories for the creation of other black boxes.
 */
public interface IContextConsumer {
	/**
	 * Provide the context provider of the component.
	 */
	public void setContextProvider(IContextProvider context);
}
