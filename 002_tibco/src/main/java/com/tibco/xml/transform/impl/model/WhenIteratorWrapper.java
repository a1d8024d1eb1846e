package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;

import java.util.Iterator;

/**
 * Typed view over a raw Iterator whose elements must all be TmWhen.
 */
final class WhenIteratorWrapper implements TmWhenIterator {
	/**
	 * Delegate iterator.
	 */
	private final Iterator delegate;
	
	/**
	 * Constructor with delegate {@link Iterator}.
	 * 
	 * @param delegate delegate used to implement iterator
	 */
	public WhenIteratorWrapper(Iterator delegate) {
		this.delegate = delegate;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return this.delegate.hasNext();
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenIterator#next()
	 */
	public TmWhen next() {
		// Throws ClassCastException if the delegate yields anything other than a TmWhen.
		return (TmWhen)this.delegate.next();
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		// Removes from the backing list itself.
		this.delegate.remove();
	}
}
