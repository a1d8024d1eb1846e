/*
 * Yields a node's children in document order, each as a cursor clone. It moves from the first
 * child along moveToFollowingSibling until that fails. The caller's cursor is only cloned, never
 * moved.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorChildAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorChildAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorChildAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		// hasChildren is checked before any move, so a childless node yields nothing. If the node
		// has children but moveToFirstChild fails, a RuntimeException is thrown.
		if (cursor.hasChildren()) {

			this.current = (XmlCursor) cursor.clone();
			if (!this.current.moveToFirstChild()) {
				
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

		// The clone is returned before current moves to the next sibling. When no sibling follows,
		// current becomes null and hasNext turns false.
		XmlCursor next= (XmlCursor) this.current.clone();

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
