package com.tibco.xml.xpath.pattern.node;

/**
 * 
 * Clients can implement XPathPatternFactoryFactory if they want to provide their own factory implementation.
 */
public interface XPathPatternFactoryFactory {
    /**
     * May hand back a shared instance. The default implementation always returns the same factory.
     */
    public XPathPatternFactory newXPathPatternFactory();
}
