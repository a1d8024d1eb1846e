/*
 * Forwards each call to the wrapped iterator, and next casts each element, so an element that is
 * not a variable fails with a ClassCastException.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.xquery.model.QmVariable;
import com.tibco.xml.xquery.model.QmVariableIterator;

import java.util.Iterator;

/**
 * Adapts a plain iterator over variables to {@link QmVariableIterator}.
 */
class QmVariableIteratorWrapper implements QmVariableIterator {
	private final Iterator iterator;

	public QmVariableIteratorWrapper(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public QmVariable next() {
		return (QmVariable) iterator.next();
	}
	
	public void remove() {
		// Removal edits the underlying collection, if the wrapped iterator supports it.
		iterator.remove();
	}
}
