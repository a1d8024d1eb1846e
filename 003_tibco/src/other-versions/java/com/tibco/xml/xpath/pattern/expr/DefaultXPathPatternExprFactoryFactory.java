/*
 * Every call returns the same shared DefaultXPathPatternExprFactory; despite the method's name,
 * nothing new is created.
 */
package com.tibco.xml.xpath.pattern.expr;

public class DefaultXPathPatternExprFactoryFactory implements XPathPatternExprFactoryFactory {

	private static final XPathPatternExprFactory factory = DefaultXPathPatternExprFactory.getInstance();

    @Override
    public XPathPatternExprFactory newXPathPatternFactory() {
        return factory;
    }
}
