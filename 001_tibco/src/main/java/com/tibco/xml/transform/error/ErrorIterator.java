/*
 * Adapts a plain Iterator to ErrorCursor, passing hasNext and remove straight through and casting
 * each element to TransformError.
 */
package com.tibco.xml.transform.error;

import java.util.Iterator;

/**
 * Error cursor backed by an iterator.
 * 
 */
class ErrorIterator implements ErrorCursor {
	private final Iterator iterator;

	public ErrorIterator(Iterator iter) {
		this.iterator = iter;
	}
	
	public void remove() {
		iterator.remove();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public TransformError next() {
		// Any element in the backing collection that is not a TransformError makes this cast throw
		// ClassCastException.
		return (TransformError) iterator.next();
	}
}
