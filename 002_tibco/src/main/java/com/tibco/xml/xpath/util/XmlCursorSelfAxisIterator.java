/*
 * Yields exactly one result: a clone of the start node taken in the constructor.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorSelfAxisIterator implements Iterator {

	private XmlCursor current = null;
	
	/**
	 * Constructor for XmlCursorSelfAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorSelfAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();

		this.current = (XmlCursor) cursor.clone();
		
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

		// The stored clone itself is returned, and current is cleared. After that, hasNext is
		// false, and a further next returns null.
		XmlCursor prev = this.current;
		this.current = null;
		return prev;
		
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {

		throw new UnsupportedOperationException();
		
	}

}
