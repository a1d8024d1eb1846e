/*
 * Wraps an untyped Set and hands out typed QmExprIterator views over it.
 */
package com.tibco.xml.xquery.model.helpers;

import java.util.Set;

public final class QmExprSet {
	private final Set set;
	public QmExprSet(Set set) {
		this.set = set;
	}
	
	public QmExprIterator iterator() {
		return new QmExprIterator(set.iterator());
	}
	
}
