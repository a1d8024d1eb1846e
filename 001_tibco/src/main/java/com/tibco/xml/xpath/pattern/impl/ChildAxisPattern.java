/*
 * Singleton pattern that hands matching to the shared child-axis node test through NodeTestPattern
 * and always reports priority -0.5.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.xpath.pattern.filter.AxisChildXmlNodeTest;

/**
 * Matches all nodes on the child axis.
 */
final class ChildAxisPattern extends NodeTestPattern {

	private static final ChildAxisPattern instance = new ChildAxisPattern();
	
	public static ChildAxisPattern getInstance() {
		return instance;
	}
	
	public double getPriority() {		
		return -0.5;
	}

	/**
	 * Private, so getInstance hands out the only instance.
	 */
	private ChildAxisPattern() {
		super(AxisChildXmlNodeTest.getInstance());
	}
}
