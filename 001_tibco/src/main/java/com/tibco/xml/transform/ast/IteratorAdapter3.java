/*
 * Adapts a java.util.Iterator to the Cursor interface: next casts each element to String, hasNext
 * is passed straight through, and reset calls the iterator's remove.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.Cursor;

import java.util.Iterator;

class IteratorAdapter3 implements Cursor {

	private final Iterator iterator;
	
	public void reset() {
		iterator.remove();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public String next() {
		return (String)iterator.next();
	}

	public IteratorAdapter3(Iterator iterator) {
		this.iterator = iterator;
	}

}
