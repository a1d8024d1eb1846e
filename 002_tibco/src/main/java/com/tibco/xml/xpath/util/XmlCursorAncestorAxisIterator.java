/*
 * Yields a node's ancestors nearest first, as one cursor clone per level, ending at the node with
 * no parent. The caller's cursor is cloned at once and is never moved.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorAncestorAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorAncestorAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorAncestorAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		this.current = (XmlCursor) cursor.clone();	
		// A start node without a parent leaves current null, so hasNext is false from the start.
		if (!this.current.moveToParent()) {
			
			this.current = null;
			
		}
		
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		
		if (current != null) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {

		// The clone is what the caller gets, so the following moveToParent on current does not
		// move an already returned cursor.
		XmlCursor next = (XmlCursor) this.current.clone();
		
		if (!this.current.moveToParent()) {
			
			this.current = null;
			
		}
		
		return next;
		
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		
		throw new UnsupportedOperationException();
		
	}

}
