package com.tibco.xml.xpath.pattern.node;

/**
 * 
 * A default factory factory, that always returns an instance of the default XPathPatternFactory
 *	implementation.
 */
public class DefaultXPathPatternFactoryFactory implements XPathPatternFactoryFactory{

    /**
     * Resolved once, when the class loads. Every call returns this same shared factory, never a
     * new one.
     */
    private static final XPathPatternFactory factory = XPathPatternFactoryImpl.getInstance();

    /**
     * Returns the default factory implementation
     * @return An instance of the default XPathPatternFactory implementation.
     */
    @Override
    public XPathPatternFactory newXPathPatternFactory() {
        return factory;
    }
    
}
