/*
 * Singleton pattern that hands matching to the shared attribute-axis node test through
 * NodeTestPattern and always reports priority -0.5.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

/**
 * Matches all nodes on the attribute axis.
 */
final class AttributeAxisPattern extends NodeTestPattern {

	private static final AttributeAxisPattern instance = new AttributeAxisPattern();
	
	public static AttributeAxisPattern getInstance() {
		return instance;
	}

	public double getPriority() {		
		return -0.5;
	}

	/**
	 * Private, so getInstance hands out the only instance.
	 */
	private AttributeAxisPattern() {
		super(AxisAttributeXmlNodeTest.getInstance());
	}
}
