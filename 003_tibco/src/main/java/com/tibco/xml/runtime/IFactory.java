package com.tibco.xml.runtime;

/**
 * The IFactory interface provides methods for creating
 * blackboxes.
 */
public interface IFactory {
	
	/**
	 * Create an instance of the class that the factory supports.
	 * @param objectClass the class according to the xml file.
	 * @return the created blackbox
	 */
	public IBlackBox createInstance(String objectClass) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

}
