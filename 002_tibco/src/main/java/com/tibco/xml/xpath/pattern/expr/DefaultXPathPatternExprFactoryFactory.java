/*
 * Hands out the one shared default pattern factory, so every call to newXPathPatternFactory
 * returns the same object.
 */
package com.tibco.xml.xpath.pattern.expr;

/**
 * Default implementation of {@link XPathPatternExprFactoryFactory}.
 */
public class DefaultXPathPatternExprFactoryFactory implements XPathPatternExprFactoryFactory {

    /**
     * Taken from the factory's own singleton when this class loads.
     */
    private static final XPathPatternExprFactory instance = DefaultPatternExprFactory.getInstance();
    
    public DefaultXPathPatternExprFactoryFactory() {
    }

    /**
     * @see com.tibco.xml.xpath.pattern.expr.XPathPatternExprFactoryFactory#newXPathPatternFactory()
     */
    public XPathPatternExprFactory newXPathPatternFactory() {
        return instance;
    }

}
