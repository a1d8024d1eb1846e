/*
 * Yields all descendants of a node in depth-first preorder, excluding the node itself. It uses a
 * LinkedList as a stack of cursor clones. Each popped cursor pushes its own children on top before
 * it is returned, so a subtree is finished before the next sibling. The constructor walks the
 * caller's cursor itself over the children and brings it back with moveToParent.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;
import java.util.LinkedList;

public class XmlCursorDescendantAxisIterator implements Iterator {

	private LinkedList stack;
	
	/**
	 * Constructor for XmlCursorDescendantAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorDescendantAxisIterator(XmlCursor cursor,
			XmlNodeTest nodeTest) {
		
		super();
		
		this.stack = new LinkedList();
		if (cursor.hasChildren()) {
			if (!cursor.moveToLastChild()) {
				
				throw new RuntimeException();
				
			}
			// Going from last child to first with addFirst leaves the first child on top. For
			// children A, B, C, the pushes are C, then B, then A, giving the stack A, B, C.
			do {
				
				this.stack.addFirst(cursor.clone());
				
			} while (cursor.moveToPrecedingSibling());
			if (!cursor.moveToParent()) {
				
				throw new RuntimeException();
				
			}
		}
		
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

		// The popped clone itself is returned. It is moved down and back up while its children are
		// pushed, so it ends on the same node.
		XmlCursor cursor = (XmlCursor) this.stack.removeFirst();
		
		if (cursor.hasChildren()) {
		
			if (!cursor.moveToLastChild()) {
				
				throw new RuntimeException();
				
			}
			do {
				
				this.stack.addFirst(cursor.clone());
				
			} while (cursor.moveToPrecedingSibling());
			// Without returning to the parent, the returned cursor would sit on the first child
			// instead of the popped node.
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
