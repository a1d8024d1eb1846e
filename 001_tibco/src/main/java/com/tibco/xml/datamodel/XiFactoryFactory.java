/*
 * Supplies one shared XiFactory for the whole JVM. The implementation class comes from a system
 * property, with a default class as fallback, and is loaded by reflection once when this class
 * initializes. Every newInstance call then returns that same object.
 */
package com.tibco.xml.datamodel;

/**
 * Factory for Xml Infoset node factories.
 */
public class XiFactoryFactory {
	private static final String factoryPropertyName = "com.tibco.xml.datamodel.XiFactory";
	private static final String defaultFactoryClassName = "com.tibco.xml.datamodel.nodes.Factory";
	private static final String factoryClassName = System.getProperty(factoryPropertyName, defaultFactoryClassName);
	
	/**
	 * Declared after factoryClassName because static fields initialize in textual order; placed
	 * earlier, loadFactory would pass a null name to Class.forName. A loading failure here
	 * surfaces as ExceptionInInitializerError on first use of the class.
	 */
	private static final XiFactory instance = loadFactory();
	
	public static XiFactory newInstance() {
		return instance;
	}

	private static XiFactory loadFactory() {
        try {
            Class factoryClass = Class.forName(factoryClassName);
            if (factoryClass != null) {
                return (XiFactory) factoryClass.newInstance();
            } else {
                throw new RuntimeException();
            }
        } catch (InstantiationException ie) {
            throw new RuntimeException(ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new RuntimeException(iae.getMessage());
        } catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe.getMessage());
        }    
	}

	private XiFactoryFactory() {
	}
}
