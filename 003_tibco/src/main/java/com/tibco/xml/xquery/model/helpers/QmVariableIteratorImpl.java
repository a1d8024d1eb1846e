/*
 * Adapts an untyped Iterator to QmVariableIterator by casting each element to QmVariable and
 * forwarding all three calls.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.xquery.model.QmVariable;
import com.tibco.xml.xquery.model.QmVariableIterator;

import java.util.Iterator;

class QmVariableIteratorImpl implements QmVariableIterator {
	private final Iterator iterator;
	public QmVariableIteratorImpl(Iterator iterator) {
		this.iterator = iterator;
	}
	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}
	@Override
	public QmVariable next() {
		return (QmVariable) iterator.next();
	}
	@Override
	public void remove() {
		// An iterator from QmVariableArrayList.iterator removes the element from that list itself.
		iterator.remove();
	}
}
