/*
 * Yields the start node and then each of its ancestors up to the node with no parent, each as a
 * separate cursor clone. The caller's cursor is cloned and left where it is.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorAncestorOrSelfAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorAncestorOrSelfAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	public XmlCursorAncestorOrSelfAxisIterator(XmlCursor cursor,
			XmlNodeTest nodeTest) {

		super();

		// Unlike the ancestor axis, no move happens here, so the first next returns the start node
		// itself.
		this.current = (XmlCursor) cursor.clone();
		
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
		
		XmlCursor next = (XmlCursor) this.current.clone();
		
		// When moveToParent fails at the top, current becomes null and iteration ends after this
		// returned clone.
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
