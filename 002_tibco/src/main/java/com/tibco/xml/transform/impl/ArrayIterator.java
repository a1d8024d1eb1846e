/*
 * Walks an array of non-null objects in index order as a read-only Iterator; the array is kept by
 * reference, so later writes to it show through, and position is the only state.
 */
package com.tibco.xml.transform.impl;

import java.util.Iterator;

class ArrayIterator implements Iterator {
	
	private final Object[] items;
	private int position;

	public ArrayIterator(Object[] items) {
		// A null element anywhere fails construction up front, so next() never hands back null.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				throw new IllegalArgumentException();
			}
		}
		this.items = items;
		this.position = 0;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if (position < items.length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		Object next = items[position];
		position++;
		return next;
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
