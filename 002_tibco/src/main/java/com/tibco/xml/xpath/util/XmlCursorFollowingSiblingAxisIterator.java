/*
 * Yields the siblings after a node in document order, each as a cursor clone. The caller's cursor
 * is cloned and not moved.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorFollowingSiblingAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorFollowingSiblingAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorFollowingSiblingAxisIterator(XmlCursor cursor,
			XmlNodeTest nodeTest) {

		super();
		
		this.current = (XmlCursor) cursor.clone();
		// If no sibling follows, current is null from the start and the iterator is empty.
		if (!this.current.moveToFollowingSibling()) {
			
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

		// Returning a clone lets current advance in place without changing cursors handed out
		// earlier.
		XmlCursor next = (XmlCursor) this.current.clone();
		
		if (!this.current.moveToFollowingSibling()) {
			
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
