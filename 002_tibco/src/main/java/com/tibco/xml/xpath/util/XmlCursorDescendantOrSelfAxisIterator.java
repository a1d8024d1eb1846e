/*
 * Yields the start node and then all its descendants in depth-first preorder. It uses a LinkedList
 * as a stack of cursor clones, seeded with a clone of the start node. The caller's cursor is never
 * moved.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;
import java.util.LinkedList;

public class XmlCursorDescendantOrSelfAxisIterator implements Iterator {

	private LinkedList stack;
	
	/**
	 * Constructor for XmlCursorDescendantOrSelfAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorDescendantOrSelfAxisIterator(XmlCursor cursor,
			XmlNodeTest nodeTest) {
		
		super();
		
		this.stack = new LinkedList();
		// Seeding with the start node makes it the first result; its children are pushed only when
		// it is popped.
		this.stack.addFirst(cursor.clone());
		
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {

		return !this.stack.isEmpty();
		
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {

		// Children go on top of the remaining siblings, which gives preorder. For example, with
		// root R whose children are A (with child A1) and B: pop R, stack A, B; pop A, stack A1,
		// B; so the order is R, A, A1, B.
		XmlCursor cursor = (XmlCursor) this.stack.removeFirst();
		
		if (cursor.hasChildren()) {
		
			if (!cursor.moveToLastChild()) {
				
				throw new RuntimeException();
				
			}
			do {
				
				this.stack.addFirst(cursor.clone());
				
			} while (cursor.moveToPrecedingSibling());
			if (!cursor.moveToParent()) {
				
				throw new RuntimeException();
				
			}
		
		}
		
		return cursor;
		
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {

		throw new UnsupportedOperationException();
		
	}

}
