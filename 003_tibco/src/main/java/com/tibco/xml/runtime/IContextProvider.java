package com.tibco.xml.runtime;

/**
 * The IContextProvider interface should be provided by the runtime or
 * by a black box. 
 */
public interface IContextProvider {

	/**
	 * The getFactory call returns an instance of the
	 * factory for use in the creating black boxes of that class name.
	 * @param factoryClassName	the class name of the factory that the IFactory represents.
	 * @return the instance of the factory or null if the factory does not exist.
	 */
	public IFactory getFactory(String factoryClassName);
	
	/**
	 * The getConnectionBuilder call returns an instance of the
	 * connection builder for use in the creating and connecting black boxes of that class name.
	 * @param connectionBuilderClassName	the class name of the builder that the IConnectionBuilder represents.
	 * @return the instance of the Builder.
	 */
	public IConnectionBuilder getConnectionBuilder(String connectionBuilderClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

}
