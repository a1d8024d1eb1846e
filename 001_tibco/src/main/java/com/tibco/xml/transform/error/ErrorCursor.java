package com.tibco.xml.transform.error;

/**
 * Cursor over transform errors.
 * 
 */
public interface ErrorCursor {
	void remove();
	/**
	 * Check hasNext before each call to next.
	 */
	boolean hasNext();
	TransformError next();
}
