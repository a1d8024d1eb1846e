/*
 * Yields a node's children from last to first, each as a cursor clone. The caller's cursor is not
 * moved.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorReverseChildAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorReverseChildAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorReverseChildAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();

		// A childless node gives a null current and an empty iterator. If the node has children
		// but moveToLastChild fails, a RuntimeException is thrown.
		if (cursor.hasChildren()) {
			this.current = (XmlCursor) cursor.clone();
			if (!this.current.moveToLastChild()) {
				
				throw new RuntimeException();
				
			}
			
		} else {
			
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

		// The clone is returned, and then current steps back with moveToPrecedingSibling. After
		// the first child, current becomes null and iteration stops.
		XmlCursor prev= (XmlCursor) this.current.clone();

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
