package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorFollowingAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorFollowingAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorFollowingAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		// Starting from the next sibling skips the starting node's own descendants, which are not
		// on the following axis.
		this.current = (XmlCursor) cursor.clone();
		if (!this.current.moveToFollowingSibling()) {
			
			this.current = null;
			
		}
		
	}
	
	/**
	 * Create XmlCursorFollowingAxisIterator.
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {
		
		return new XmlCursorFollowingAxisIterator(cursor, nodeTest);
		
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

		// The clone is returned; current then steps ahead in place: to its first child, else its
		// next sibling, else its parent's next sibling.
		XmlCursor next = (XmlCursor) this.current.clone();
		
		this.current.getNodeKind();
		
		// descend to the first child, else go to the next sibling, else to the parent's next sibling
		if (!this.current.moveToFirstChild() && !this.current.moveToFollowingSibling()) {
			
			// A node with neither children nor a next sibling is expected to have a parent, so
			// reaching the top here is treated as an error.
			if (!this.current.moveToParent()) {
				
				throw new RuntimeException();
				
			}
			if (!this.current.moveToFollowingSibling()) {
				
				this.current = null;

			}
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
