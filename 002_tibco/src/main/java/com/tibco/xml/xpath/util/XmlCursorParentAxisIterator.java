package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorParentAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorParentAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorParentAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		this.current = (XmlCursor) cursor.clone();
		// create excludes the document node, so a missing parent is treated as an error.
		if (!this.current.moveToParent()) {
			
			throw new RuntimeException();

		}
		
	}

	/**
	 * Create XmlCursorParentAxisIterator, taking account of document node not having a parent
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {
		
		// Every node but the document node is expected to have a parent; the document node gets
		// Iterators.EMPTY.
		if (cursor.getNodeKind() != XmlNodeKind.DOCUMENT) {
		
			return new XmlCursorParentAxisIterator(cursor, nodeTest);
			
		} else {
			
			return Iterators.EMPTY;
			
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

		// Yields at most one item. The cursor itself is handed out, not a clone, and the iterator
		// drops its reference so it never moves that cursor again.
		XmlCursor next = this.current;
		
		this.current = null;
		
		return next;
		
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		
		throw new UnsupportedOperationException();
		
	}

}
