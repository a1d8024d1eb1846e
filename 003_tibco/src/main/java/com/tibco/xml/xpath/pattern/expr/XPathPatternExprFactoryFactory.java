package com.tibco.xml.xpath.pattern.expr;

/**
 * Interface to create a factory of XPath pattern expressions, with a
 * default version available.
 */
public interface XPathPatternExprFactoryFactory {

	/**
	 * Returns a factory of XPath pattern expressions.
	 */
	public XPathPatternExprFactory newXPathPatternFactory();
}
