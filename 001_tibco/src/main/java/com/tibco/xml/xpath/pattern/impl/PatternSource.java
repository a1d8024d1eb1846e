package com.tibco.xml.xpath.pattern.impl;

/**
 * Supplies a pattern.
 */
public interface PatternSource
{
	/**
	 * @return Gets the pattern.
	 */
	public PatternFactory getPattern();
}
