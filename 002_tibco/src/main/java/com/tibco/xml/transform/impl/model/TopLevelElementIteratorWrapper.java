package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;

import java.util.Iterator;

/**
 * Wrapper for {@link java.util.Iterator} that implements the interface
 * {@link TmTopLevelElementIterator}.
 *
 */
final class TopLevelElementIteratorWrapper implements TmTopLevelElementIterator {
	/**
	 * Delegate.
	 */
	private final Iterator delegate;

	/**
	 * Constructor with delegate {@link Iterator}.
	 */
	public TopLevelElementIteratorWrapper(Iterator delegate) {
		// The delegate is expected to yield only TmTopLevelElement instances.
		// TopLevelElementLinkedList keeps that true by accepting only that type.
		this.delegate = delegate;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return this.delegate.hasNext();
	}

	/**
	 * @see com.tibco.xml.transform.model.TmTopLevelElementIterator#next()
	 */
	public TmTopLevelElement next() {
		// Throws ClassCastException if the delegate yields any other type.
		return (TmTopLevelElement)this.delegate.next();
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		// Removes from the backing list itself, not from a copy.
		this.delegate.remove();
	}
}
