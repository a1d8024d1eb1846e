package com.tibco.xml.transform.model;

/**
 * Provides an iterator over TmParams.
 * 
 */
public interface TmParamIterable {
	/**
	 * Returns an iterator over the contained TmParams.
	 */
	TmParamIterator iterator();
}
