package com.tibco.xml.transform.model;

/**
 * Iterator over TmParams. Allows removal.
 * 
 */
public interface TmParamIterator {
	/**
	 * The TmParam counterpart of TmNodeIterator, with the same three operations.
	 */
	boolean hasNext();
	TmParam next();
	void remove();
}
