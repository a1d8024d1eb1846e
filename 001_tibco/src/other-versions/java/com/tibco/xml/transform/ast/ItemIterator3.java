/*
 * Wraps a java.util.Iterator as a node Cursor: next casts each element to PathHolder, hasNext is
 * passed straight through, and reset calls the iterator's remove.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Cursor;
import com.tibco.xml.transform.node.PathHolder;

import java.util.Iterator;

final class ItemIterator3 implements Cursor {

	private final Iterator iterator;

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public PathHolder next() {
		return (PathHolder)iterator.next();
	}

	public void reset() {
		iterator.remove();
	}

	public ItemIterator3(Iterator iterator) {
		this.iterator = iterator;
	}

}
