/*
 * Hands out the shared PatternFactoryImpl instance; every call returns the same factory object.
 */
package com.tibco.xml.xpath.pattern.node;

public class DefaultXPathPatternFactoryFactory implements
		XPathPatternFactoryFactory {

	private static final XPathPatternFactory patternFactory = PatternFactoryImpl
			.getInstance();

	public XPathPatternFactory newXPathPatternFactory() {
		return patternFactory;
	}

}
