/*
 * Yields a node's preceding siblings nearest first, ending at the first child. The current field
 * has package access. Each next hands out the cursor object itself and continues on a fresh clone,
 * so returned cursors are never moved again.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorPrecedingSiblingAxisIterator implements Iterator {

	XmlCursor current = null;
	
	/**
	 * Constructor for XmlCursorPrecedingSiblingAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorPrecedingSiblingAxisIterator(XmlCursor cursor,
			XmlNodeTest nodeTest) {

		super();
	
		this.current = (XmlCursor) cursor.clone();
		if (!this.current.moveToPrecedingSibling()) {
			
			this.current = null;
			
		}
		
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {

		if (this.current != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {

		// The old cursor is returned, not cloned. Cloning before moving is what keeps the returned
		// cursor on its node.
		XmlCursor prev = this.current;
		this.current = (XmlCursor) this.current.clone();
		if (!this.current.moveToPrecedingSibling()) {
			
			this.current = null;

		}
		
		return prev;

	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		
		throw new UnsupportedOperationException();
		
	}

}
