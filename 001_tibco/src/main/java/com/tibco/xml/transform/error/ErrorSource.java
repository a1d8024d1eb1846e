package com.tibco.xml.transform.error;

/**
 * Interface for an Error source
 * i.e something can produce a iterator of typeerrors
 * 
 */
public interface ErrorSource {
	/**
	 * Returns a cursor over this source's errors.
	 */
	ErrorCursor getIterator();
}
