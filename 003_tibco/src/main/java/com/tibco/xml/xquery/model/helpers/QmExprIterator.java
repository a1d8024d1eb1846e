/*
 * Wraps an untyped Iterator so callers get QmExpr elements; every call goes straight to the
 * wrapped iterator.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.xquery.model.QmExpr;

import java.util.Iterator;

public final class QmExprIterator {
	private final Iterator iterator;
	
	public QmExprIterator(Iterator iterator) {
		this.iterator = iterator;
	}

	public void remove() {
		iterator.remove();
	}
	
	public boolean hasNext() {
		return iterator.hasNext();
	}

	public QmExpr next() {
		// A non-QmExpr element in the source raises ClassCastException here.
		return (QmExpr) iterator.next();
	}
}
