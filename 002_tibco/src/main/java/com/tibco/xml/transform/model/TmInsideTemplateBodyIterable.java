package com.tibco.xml.transform.model;

/**
 * Used anywhere that a simple, one-directional TmInsideTemplateBodyIterator is needed.
 * 
 */
public interface TmInsideTemplateBodyIterable {
	/**
	 * Returns an iterator over the members of this template body.
	 */
	TmInsideTemplateBodyIterator iterator();
}
